/*
 * Starts WeChat authorization through the WeChat open SDK and keeps the returned auth code in
 * shared preferences under SHARED_KEY_CODE. login() only sends the auth request. The answer
 * reaches this class from outside through handlerCode, which stores the code on success and
 * reports to the listener. isLogin and checkAndLogin treat a stored code as logged in, and
 * checkAndLogin reports it under the openId key. The app is registered with WeChat when the
 * handler is built and unregistered on logout.
 */
package com.selvinor.easy.login.handler

import android.app.Activity
import android.content.Intent
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.selvinor.easy.login.LoginEasy
import com.selvinor.easy.login.info.AccountInfo
import com.selvinor.easy.login.listener.LoginEasyListener
import com.selvinor.easy.login.utils.Tools

class WeChatHandler(activity: Activity, private val listener: LoginEasyListener) :
    BaseHandler(activity, listener) {

    companion object {
        private const val SHARED_KEY_CODE = "wechat_code"
    }

    private val api: IWXAPI =
        WXAPIFactory.createWXAPI(activity, LoginEasy.weChatAppId, false)
    private val tools = Tools(activity)

    init {
        // Registration must happen before sendReq in login() can reach WeChat.
        api.registerApp(LoginEasy.weChatAppId)
    }

    override fun isLogin(): Boolean {
        // A null default means a missing key reads as not logged in.
        val tmp = tools.getSharedPreferencesValue<String>(SHARED_KEY_CODE, null)
        if (tmp != null) {
            return true
        }
        return false
    }

    override fun checkAndLogin(): Boolean {
        val tmp = tools.getSharedPreferencesValue<String>(SHARED_KEY_CODE, null)
        return if (!tmp.isNullOrEmpty()) {
            // No new authorization is made, and the stored code is reported again as the openId.
            val info = AccountInfo(AccountInfo.TYPE_WECHAT).put("openId", tmp)
            listener.onSuccess(info)
            true
        } else false
    }

    override fun login() {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_demo_test"
        api.sendReq(req)
    }

    /**
     * Left empty because WeChat delivers its result through handlerCode rather than an activity
     * result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun logout(function: (Boolean) -> Unit) {
        tools.setSharedPreferencesValue(SHARED_KEY_CODE, null)
        // After this, login() cannot reach WeChat until the app is registered again, which only a
        // new handler does.
        api.unregisterApp()
        function(true)
    }


    /**
     * 由微信系列的微信登录 Handler 回调
     */
    fun handlerCode(errCode: Int, code: String?) {
        // Error codes other than these three fall through, and the listener gets no call.
        when (errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                // 用户同意授权
                tools.setSharedPreferencesValue(SHARED_KEY_CODE, code);
                val ret = AccountInfo(AccountInfo.TYPE_WECHAT).put("openId", code)
                listener.onSuccess(ret)
            }
            BaseResp.ErrCode.ERR_USER_CANCEL ->
                //用户取消授权
                listener.onCancel()
            BaseResp.ErrCode.ERR_AUTH_DENIED ->
                //用户拒绝授权
                listener.onFail()
        }
    }

}
