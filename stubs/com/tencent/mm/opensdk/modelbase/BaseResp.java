/*
 * Stand-in for the WeChat open SDK, which no registry serves here. Only the members WeChatHandler
 * and WXActivity call. sendReq plays the WeChat app: it asks for a name through
 * signin.SignInPrompt and answers by starting <package>.wxapi.WXEntryActivity with the auth
 * result, which handleIntent turns back into a SendAuth.Resp.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;

    public abstract int getType();
}
