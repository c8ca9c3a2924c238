/*
 * Stand-in for the WeChat open SDK, which no registry serves here. Only the members WeChatHandler
 * and WXActivity call. sendReq plays the WeChat app: it asks for a name through
 * signin.SignInPrompt and answers by starting <package>.wxapi.WXEntryActivity with the auth
 * result, which handleIntent turns back into a SendAuth.Resp.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
