/*
 * Stand-in for the WeChat open SDK, which no registry serves here. Only the members WeChatHandler
 * and WXActivity call. sendReq plays the WeChat app: it asks for a name through
 * signin.SignInPrompt and answers by starting <package>.wxapi.WXEntryActivity with the auth
 * result, which handleIntent turns back into a SendAuth.Resp.
 */
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import signin.SignInPrompt;

/**
 * Nothing here talks to the WeChat app. checkSignature is ignored, and registerApp only stores the
 * id and returns true. sendReq accepts only a SendAuth.Req from an Activity context and returns
 * false for any other request type or context. The real SDK instead hands a request to WeChat,
 * which then answers the app's WXEntryActivity.
 */
public class WXAPIFactory {
    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR = "_wxapi_baseresp_errcode";
    private static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";
    private static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context);
    }

    private static final class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String id) {
            appId = id;
            return true;
        }

        @Override
        public void unregisterApp() {
            appId = null;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(context instanceof Activity) || !(req instanceof SendAuth.Req)) {
                return false;
            }
            Activity activity = (Activity) context;
            String state = ((SendAuth.Req) req).state;
            SignInPrompt.ask(activity, "WeChat", new SignInPrompt.Answer() {
                @Override
                public void onAccount(String name) {
                    answer(activity, BaseResp.ErrCode.ERR_OK, SignInPrompt.idOf("wx", name), state);
                }

                @Override
                public void onCancel() {
                    answer(activity, BaseResp.ErrCode.ERR_USER_CANCEL, null, state);
                }
            });
            return true;
        }

        private void answer(Activity activity, int errCode, String code, String state) {
            Intent intent = new Intent();
            intent.setClassName(activity.getPackageName(), activity.getPackageName() + ".wxapi.WXEntryActivity");
            intent.putExtra(EXTRA_TYPE, SendAuth.TYPE);
            intent.putExtra(EXTRA_ERR, errCode);
            intent.putExtra(EXTRA_CODE, code);
            intent.putExtra(EXTRA_STATE, state);
            activity.startActivity(intent);
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != SendAuth.TYPE) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR, BaseResp.ErrCode.ERR_AUTH_DENIED);
            resp.code = intent.getStringExtra(EXTRA_CODE);
            resp.state = intent.getStringExtra(EXTRA_STATE);
            handler.onResp(resp);
            return true;
        }
    }
}
