/*
 * Logs in through the Facebook SDK. login registers a callback on this instance's CallbackManager
 * and asks for the public_profile permission, and the host activity passes its results in through
 * onActivityResult. The callback then turns the current Profile into an AccountInfo for the
 * listener, while checkAndLogin and isLogin only inspect the current access token.
 */
package com.selvinor.easy.login.handler

import android.app.Activity
import android.content.Intent

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.Profile
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.selvinor.easy.login.info.AccountInfo
import com.selvinor.easy.login.listener.LoginEasyListener

class FacebookHandler(private val activity: Activity, private val listener: LoginEasyListener)
    :BaseHandler(activity, listener) {

    companion object{
    }

    //代理
    private val callbackManager : CallbackManager = CallbackManager.Factory.create()
    private val loginManager : LoginManager = LoginManager.getInstance()

    private fun Profile.toAccountInfo():AccountInfo{
        // The picture URI is requested at 300 by 300, while the user id and token come from the
        // current access token rather than from the profile.
        val photoUrl = this.getProfilePictureUri(300, 300).toString()
        val name = this.name
        val firstName = this.firstName
        val lastName = this.lastName
        val linkUri = this.linkUri.toString()
        val middleName = this.middleName
        val currentAccessToken = AccessToken.getCurrentAccessToken()
        val userId = currentAccessToken.userId
        val token = currentAccessToken.token
        return AccountInfo(AccountInfo.TYPE_FACEBOOK).apply {
            put("headUrl",photoUrl )
            put("name", name)
            put("userId", userId)
            put("token",token)
            put("firstName",firstName)
            put("lastName",lastName)
            put("linkUri", linkUri)
            put("middleName",middleName)
        }
    }

    /**
     * Reports onSuccess with the mapped account when a profile exists, and onFail otherwise.
     */
    private fun utilResult(profile: Profile?) {
        if (profile != null) {
            listener.onSuccess(profile.toAccountInfo())
        } else {
            listener.onFail()
        }
    }

    /**
     * Even with a valid, unexpired token this starts the full login flow, so the listener hears
     * the result through the callback rather than directly; the return value says whether that
     * token was valid.
     */
    override fun checkAndLogin(): Boolean {
        val accessToken = AccessToken.getCurrentAccessToken()
        val flag = accessToken != null && !accessToken.isExpired
        if(flag){
            login()
        }
        return flag
    }

    override fun isLogin(): Boolean {
        val accessToken = AccessToken.getCurrentAccessToken()
        return accessToken != null && !accessToken.isExpired
    }


    override fun login() {
        // The callback is registered on each call, before the login request, so that results
        // forwarded through onActivityResult reach it.
        loginManager.registerCallback(callbackManager, TJFacebookCallback())
        loginManager.logInWithReadPermissions(activity, listOf("public_profile"))
    }

    override fun logout(function: (Boolean) -> Unit) {
        loginManager.logOut()
        // Reports success right after the SDK logout call, without waiting on any result.
        function(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    inner class TJFacebookCallback : FacebookCallback<LoginResult> {

        override fun onCancel() {
            listener.onCancel()
        }

        override fun onError(error: FacebookException?) {
            listener.onFail()
        }

        override fun onSuccess(result: LoginResult?) {
            if(result!=null){
                // The account data is read from Profile.getCurrentProfile(), not from the login
                // result.
                utilResult(Profile.getCurrentProfile())
            }
        }

    }
}
