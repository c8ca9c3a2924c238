/*
 * Wraps the Vivo union SDK account login and reports its events to the LoginEasyListener. login()
 * registers an account callback and then starts the SDK login. The callback sets and clears the
 * in-memory isLogin flag and forwards login, cancel and logout events. The flag is not persisted,
 * so each new handler starts out logged out.
 */
package com.selvinor.easy.login.handler

import android.app.Activity
import android.content.Intent
import com.selvinor.easy.login.info.AccountInfo
import com.selvinor.easy.login.listener.LoginEasyListener
import com.vivo.unionsdk.open.VivoAccountCallback
import com.vivo.unionsdk.open.VivoUnionSDK

class VivoHandler(private val activity: Activity, private val listener: LoginEasyListener) :
    BaseHandler(activity, listener) {

    /**
     * This is true only between an onVivoAccountLogin and the next onVivoAccountLogout callback.
     */
    private var isLogin = false

    override fun isLogin(): Boolean {
        return isLogin
    }

    override fun checkAndLogin(): Boolean {
        // When already logged in, login() runs again, so success arrives once more through the SDK
        // callback rather than from cached data.
        if (!isLogin) {
            return false
        }
        login()
        return true
    }

    override fun login() {
        // The callback is registered before VivoUnionSDK.login so the login result has a receiver.
        VivoUnionSDK.registerAccountCallback(activity, object : VivoAccountCallback() {
            override fun onVivoAccountLogin(userName: String, openId: String, token: String) {
                val accountInfo =
                    AccountInfo(AccountInfo.TYPE_VIVO).put("userName", userName).put("openId", openId)
                        .put("token", token)
                isLogin = true
                listener.onSuccess(accountInfo)
            }

            override fun onVivoAccountLoginCancel() {
                listener.onCancel()
            }

            override fun onVivoAccountLogout(code: Int) {
                isLogin = false
                listener.onLogout()
            }

        })
        VivoUnionSDK.login(activity)
    }

    override fun logout(function: (Boolean) -> Unit) {
        function.invoke(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }
}
