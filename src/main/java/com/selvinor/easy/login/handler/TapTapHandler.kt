/*
 * Logs in through the TapTap TDSUser account and reports an AccountInfo to the LoginEasyListener.
 * The account is built from the current TDSUser together with the TapTap profile. checkAndLogin
 * and the login callback both go through createInfo. When LoginEasy.tapAutoAnti is set, they start
 * the anti-addiction kit with the account id before reporting success. Session state lives in the
 * SDK: isLogin and checkAndLogin read TDSUser.currentUser(), and logout calls TDSUser.logOut().
 */
package com.selvinor.easy.login.handler

import android.app.Activity
import android.content.Intent
import com.tapsdk.antiaddictionui.AntiAddictionUIKit
import com.tapsdk.bootstrap.Callback
import com.tapsdk.bootstrap.account.TDSUser
import com.tapsdk.bootstrap.exceptions.TapError
import com.taptap.sdk.Profile
import com.taptap.sdk.TapLoginHelper
import com.selvinor.easy.login.LoginEasy
import com.selvinor.easy.login.info.AccountInfo
import com.selvinor.easy.login.listener.LoginEasyListener
import com.selvinor.easy.login.utils.LoginLog

class TapTapHandler(private val activity: Activity, private val listener: LoginEasyListener) :
    BaseHandler(activity, listener) {

    /**
     * Combines the user's objectId, avatar and nickname with the profile's openid and unionid. It
     * returns null when TapLoginHelper has no current profile.
     */
    private fun TDSUser.createInfo(): AccountInfo? {
        val profile: Profile? = TapLoginHelper.getCurrentProfile()
        if (profile != null) {
            val accountInfo = AccountInfo(AccountInfo.TYPE_TAPTAP)
            accountInfo.put("objectId", objectId)
            accountInfo.put("avatar", getString("avatar"))
            accountInfo.put("nickname", getString("nickname"))
            accountInfo.put("openid", profile.openid)
            accountInfo.put("unionid", profile.unionid)
            return accountInfo
        }
        return null
    }

    override fun isLogin(): Boolean {
        val user = TDSUser.currentUser()
        // Only the user is checked, not the profile, so this can be true while checkAndLogin
        // returns false.
        return user != null
    }

    override fun checkAndLogin(): Boolean {
        val currentUser = TDSUser.currentUser()


        if (currentUser != null) {
            val accountInfo = currentUser.createInfo()
            if (accountInfo != null) {
                // The kit is started before onSuccess, using the id of the account about to be
                // reported.
                if (LoginEasy.tapAutoAnti) {
                    AntiAddictionUIKit.startupWithTapTap(activity, accountInfo.getId())
                }
                listener.onSuccess(accountInfo)
                return true
            }
        }
        return false
    }

    override fun login() {
        // Requests the public_profile permission, and any failure is logged with the TapError code
        // and message.
        TDSUser.loginWithTapTap(activity, object : Callback<TDSUser>() {
            override fun onFail(error: TapError) {
                LoginLog.e("[loginFail]code=${error.code},msg=${error.message}", error)
                listener.onFail()
            }

            override fun onSuccess(user: TDSUser) {
                val accountInfo = user.createInfo()
                if (accountInfo != null) {
                    if (LoginEasy.tapAutoAnti) {
                        AntiAddictionUIKit.startupWithTapTap(activity, accountInfo.getId())
                    }
                    listener.onSuccess(accountInfo)
                } else {
                    // An SDK login that succeeds without a current profile is still reported as a
                    // failure.
                    listener.onFail()
                }
            }

        }, "public_profile")
    }

    override fun logout(function: (Boolean) -> Unit) {
        TDSUser.logOut()
        function.invoke(true)
    }

    /**
     * Left empty because TapTap results arrive through the login Callback instead.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }
}
