/*
 * Receives the WeChat SDK's result for this app: onCreate hands the launching intent to the SDK,
 * which calls back into the inner handler, and the handler forwards the outcome to
 * LoginEasy.callbackWeChat and then closes the activity.
 */
package com.selvinor.easy.login.activity

import android.app.Activity
import android.os.Bundle

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.selvinor.easy.login.LoginEasy

class WXActivity:Activity() {

    /**
     * Created lazily so that it is first built inside onCreate, after the activity exists; the app
     * id is read from LoginEasy at that moment.
     */
    private val api : IWXAPI by lazy {
        WXAPIFactory.createWXAPI(this, LoginEasy.weChatAppId, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api.handleIntent(this.intent, MyIWXAPIEventHandler())
    }

    //微信事件回调接口
    inner class MyIWXAPIEventHandler : IWXAPIEventHandler {

        override fun onReq(req: BaseReq?) {
            if (req == null) {
                return
            }
            this@WXActivity.finish()
        }

        /**
         * A denied or cancelled auth reports its error code with a null code, and success reports
         * the auth code only for type 1 responses. Any other error code reports nothing, and every
         * non-null response finishes the activity.
         */
        override fun onResp(resp: BaseResp?) {
            if (resp == null) {
                return
            }
            when(resp.errCode){
                BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    LoginEasy.callbackWeChat(resp.errCode, null)
                }
                BaseResp.ErrCode.ERR_OK -> {
                    // type 1: login (auth) response
                    if(resp.type==1){
                        val newResp = resp as SendAuth.Resp
                        val code = newResp.code
                        LoginEasy.callbackWeChat(newResp.errCode, code)
                    }
                }
            }
            this@WXActivity.finish()
        }
    }
}
