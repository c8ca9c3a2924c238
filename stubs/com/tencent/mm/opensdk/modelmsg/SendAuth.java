/*
 * Stand-in for the WeChat open SDK, which no registry serves here. Only the members WeChatHandler
 * and WXActivity call. sendReq plays the WeChat app: it asks for a name through
 * signin.SignInPrompt and answers by starting <package>.wxapi.WXEntryActivity with the auth
 * result, which handleIntent turns back into a SendAuth.Resp.
 */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {
    public static final int TYPE = 1;

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
