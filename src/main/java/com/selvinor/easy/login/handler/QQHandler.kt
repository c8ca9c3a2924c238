/*
 * Drives QQ login through the Tencent SDK and turns the result into an AccountInfo for the
 * LoginEasyListener. login() opens the SDK login with loginListener, and the SDK's answer comes
 * back through onActivityResult, which hands it to loginListener. A complete login response has
 * its token, expiry and openid saved to shared preferences and applied to mTencent. A user-info
 * query then follows, and queryListener reports success or failure from its answer. isLogin and
 * checkAndLogin reuse the saved values to restore the session without showing the login screen.
 */
package com.selvinor.easy.login.handler

import android.app.Activity
import android.content.Intent
import com.tencent.connect.UserInfo
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.selvinor.easy.login.LoginEasy
import com.selvinor.easy.login.info.AccountInfo
import com.selvinor.easy.login.listener.LoginEasyListener
import com.selvinor.easy.login.utils.Tools
import org.json.JSONObject

class QQHandler(private val activity: Activity, private val listener: LoginEasyListener) :
    BaseHandler(activity, listener) {

    private val tools by lazy { Tools(activity) }
    /**
     * Shared session state: utilLoginResult or isLogin set the token and openId here before any
     * UserInfo is built from qqToken, and toAccountInfo reads them back.
     */
    private var mTencent: Tencent =
        Tencent.createInstance(LoginEasy.qqAppId, activity.applicationContext)
    private val loginListener = LoginIUiListener()
    private val queryListener = QueryIUiListener()


    /**
     * Profile fields come from the user-info JSON, while the token fields come from mTencent, so
     * they reflect the session set before the query. A missing key makes getString throw, and the
     * catch in QueryIUiListener turns that into onFail.
     */
    private fun JSONObject.toAccountInfo(): AccountInfo {
        val figureurlQq2 = getString("figureurl_qq_2")
        val nickname = getString("nickname")
        return AccountInfo(AccountInfo.TYPE_QQ)
            .put("figureurl_qq_2", figureurlQq2)
            .put("nickname", nickname)
            .put("accessToken", mTencent.accessToken)
            .put("expiresIn", mTencent.expiresIn.toString())
            .put("openId", mTencent.openId)
            .put("appId", mTencent.appId)
    }

    private fun utilLoginResult(json: JSONObject) {
        val token = json.getString("access_token")
        val expiresIn = json.getString("expires_in")
        val openId = json.getString("openid")

        // If any of the three values is empty, the method returns here without calling the
        // listener.
        if (token.isNullOrEmpty() || expiresIn.isNullOrEmpty() || openId.isNullOrEmpty()) {
            return
        }

        // Persisted so that isLogin can rebuild the session later without a new login.
        tools.setSharedPreferencesValue("token", token)
        tools.setSharedPreferencesValue("expires", expiresIn)
        tools.setSharedPreferencesValue("openId", openId)

        // This must come before the UserInfo below, because it is built from mTencent.qqToken.
        mTencent.setAccessToken(token, expiresIn)
        mTencent.openId = openId

        val mUserInfo = UserInfo(activity, mTencent.qqToken)
        mUserInfo.getUserInfo(queryListener)
    }

    /**
     * 登录监听
     */
    inner class LoginIUiListener : IUiListener {
        override fun onComplete(value: Any?) {
            // A non-JSON answer or an empty object counts as a failed login.
            if (value == null || value !is JSONObject || value.length() <= 0) {
                listener.onFail()
                return
            }

            utilLoginResult(value)
        }

        override fun onCancel() {
            listener.onCancel()
        }

        override fun onError(e: UiError?) {
            listener.onFail()
        }
    }

    /**
     *查询用户名监听
     */
    inner class QueryIUiListener : IUiListener {
        override fun onComplete(value: Any?) {
            if (value !is JSONObject || value.length() <= 0) {
                listener.onFail()
                return
            }
            try {
                // Only a ret of -1 is reported as failure here, and every other value, 0 included,
                // goes on to build the account.
                val ret = value.getInt("ret")
                if (ret == -1) {
                    listener.onFail()
                    return
                }

                listener.onSuccess(value.toAccountInfo())
            } catch (e1: Exception) {
                e1.printStackTrace()
                listener.onFail()
            }
        }

        override fun onCancel() {
            listener.onCancel()
        }

        override fun onError(e: UiError?) {
            listener.onFail()
        }
    }

    override fun isLogin(): Boolean {
        // These are the values stored by utilLoginResult, and the empty defaults make a
        // never-logged-in state fail the check below.
        val token = tools.getSharedPreferencesValue("token", "")
        val expires = tools.getSharedPreferencesValue("expires", "")
        val openId = tools.getSharedPreferencesValue("openId", "")

        if (token.isNullOrEmpty() || expires.isNullOrEmpty() || openId.isNullOrEmpty()) {
            return false
        }

        mTencent.setAccessToken(token, expires)
        mTencent.openId = openId
        // Both the app-id session check and isSessionValid must pass to count as logged in.
        if (mTencent.checkSessionValid(LoginEasy.qqAppId) && mTencent.isSessionValid) {
            return true
        }
        return false
    }

    override fun checkAndLogin(): Boolean {
        // On true, success is reported later and asynchronously by queryListener, and false tells
        // the caller to use login().
        if (isLogin()) {
            val mUserInfo = UserInfo(activity, mTencent.qqToken)
            mUserInfo.getUserInfo(queryListener)
            return true
        }
        return false
    }

    override fun login() {
        mTencent.login(activity, "all", loginListener)
    }

    override fun logout(function: (Boolean) -> Unit) {
        mTencent.logout(activity)
        // Only the token is emptied, which is enough for the empty check in isLogin to return
        // false.
        tools.setSharedPreferencesValue("token", "")
        function.invoke(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request codes used by the Tencent login flow
        if (requestCode == 10102 ||
            requestCode == 11101
        ) {
            // The SDK parses the result and calls back into loginListener, which continues into
            // utilLoginResult.
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener)
        }
    }

}
