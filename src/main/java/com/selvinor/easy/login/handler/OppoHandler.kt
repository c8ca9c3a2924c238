/*
 * Logs in through the OPPO game center SDK as a chain of callbacks: doLogin, then
 * doGetTokenAndSsoid, then doGetUserInfo, whose JSON fields plus the token become an AccountInfo
 * for the listener. The isLogin flag lives only in this instance. It is set once user info arrives
 * and cleared by logout, and when it is set, checkAndLogin reruns the token and user-info steps.
 */
package com.selvinor.easy.login.handler

import android.app.Activity
import android.content.Intent

import com.nearme.game.sdk.GameCenterSDK
import com.nearme.game.sdk.callback.ApiCallback
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam
import com.selvinor.easy.login.info.AccountInfo
import com.selvinor.easy.login.listener.LoginEasyListener

import org.json.JSONObject

class OppoHandler(private val activity: Activity, internal val listener: LoginEasyListener)
    :BaseHandler(activity, listener) {

    //是否登陆过
    private var isLogin = false

    /**
     * 获取Ssoid和token
     * @param function 是否成功 不成功会掉用回调
     */
    private fun getTokenAndSSOid(function: (Boolean, String, String) -> Unit)
    {
        // Both failure paths pass false with empty strings and also call listener.onFail, so
        // callers only need to act on success.
        GameCenterSDK.getInstance().doGetTokenAndSsoid(object : ApiCallback {
            override fun onSuccess(result: String) {
                try {
                    val jsonObject = JSONObject(result)
                    val token = jsonObject.getString("token")
                    val ssoid = jsonObject.getString("ssoid")
                    function(true, token, ssoid)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    function(false,"", "")
                    listener.onFail()
                }
            }

            override fun onFailure(message: String, code: Int) {
                function(false,"","")
                listener.onFail()
            }
        })
    }

    fun getUserInfo(
        token: String,
        ssoid: String
    ) {
        GameCenterSDK.getInstance()
            .doGetUserInfo(ReqUserInfoParam(token, ssoid), object : ApiCallback {
                override fun onSuccess(result: String) {
                    // Every top-level key of the response is copied as a string through getString,
                    // and then the token is added.
                    val resJson = JSONObject(result)
                    val info = AccountInfo(AccountInfo.TYPE_OPPO).apply {
                        val iterator = resJson.keys()
                        while (iterator.hasNext()){
                            val key = iterator.next()
                            put(key, resJson.getString(key))
                        }
                        put("token", token)
                    }
                    listener.onSuccess(info)
                    // Set only on success, so a failed user-info call leaves the previous state
                    // unchanged.
                    isLogin = true
                }

                override fun onFailure(msg: String?, code: Int) {
                    listener.onFail()
                }
            })
    }

    override fun checkAndLogin(): Boolean {
        if(isLogin){
            getTokenAndSSOid { success, token, ssoid ->
                if(success){
                    getUserInfo(token,ssoid)
                }
            }
            // Returns true as soon as the token request starts, before any result arrives; the
            // listener hears the outcome later.
            return true
        }
        return false
    }

    override fun isLogin(): Boolean {
        return isLogin
    }

    override fun login() {
        GameCenterSDK.getInstance().doLogin(activity, object : ApiCallback {
            override fun onSuccess(obj: String) {
                getTokenAndSSOid { success, token, ssoid ->
                    if(success){
                        getUserInfo(token,ssoid)
                    }
                }
            }

            override fun onFailure(error: String?, code: Int) {
                listener.onFail()
            }
        })
    }

    override fun logout(function: (Boolean) -> Unit) {
        // No SDK call is made; the callback runs first, and then the local flag is cleared.
        function(true)
        isLogin = false
    }

    /**
     * This login flow does not use activity results.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }
}
