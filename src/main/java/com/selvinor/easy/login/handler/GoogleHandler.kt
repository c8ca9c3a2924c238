/*
 * Signs in with Google Sign-In. The options ask for email, profile, id and an ID token for the
 * given client id, and login starts the sign-in activity under request code 1002. onActivityResult
 * turns the returned intent into a task whose outcome reaches the listener, and checkAndLogin and
 * isLogin rely on the last signed-in account cached by the library.
 */
package com.selvinor.easy.login.handler

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.selvinor.easy.login.info.AccountInfo
import com.selvinor.easy.login.listener.LoginEasyListener

class GoogleHandler(clientId:String, private val activity: Activity, private val listener: LoginEasyListener)
    :BaseHandler(activity, listener) {

    companion object {
        /**
         * Must match the code checked in onActivityResult; results that carry other codes are
         * ignored by this handler.
         */
        private const val REQUEST_CODE_SIGN_IN = 1002
    }

    private val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestEmail()
        .requestProfile()
        .requestId()
        .requestIdToken(clientId)
        .build()

    private val googleSignInClient: GoogleSignInClient = GoogleSignIn.getClient(activity, gso)

    /**
     * 处理谷歌登录结果
     * @param completedTask 登录结果
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        // Success with an account reports that account, and cancellation reports onCancel. Success
        // with a null account, any other failure, or an ApiException from getResult all end in
        // onFail.
        try {
            completedTask.exception?.printStackTrace()
            if(completedTask.isSuccessful){
                val account = completedTask.getResult(ApiException::class.java)
                account?.run {
                    listener.onSuccess(toAccountInfo())
                    return
                }
            }else if(completedTask.isCanceled){
                listener.onCancel()
                return
            }
            listener.onFail()
        } catch (e: ApiException) {
            listener.onFail()
        }
    }

    private fun GoogleSignInAccount.toAccountInfo():AccountInfo{
        // The photo may be absent, in which case its string is null; the shadowing locals read the
        // account's own properties.
        val photoUrl = photoUrl?.toString()
        val displayName = displayName
        val familyName = familyName
        val givenName = givenName
        val email = email
        return AccountInfo(AccountInfo.TYPE_GOOGLE).apply {
            put("photoUrl",photoUrl)
            put("id",id)
            put("idToken",idToken)
            put("displayName",displayName)
            put("familyName",familyName)
            put("givenName",givenName)
            put("email",email)
        }
    }

    /**
     * Reports a cached account to the listener at once and returns true; otherwise it returns
     * false and the caller must start login.
     */
    override fun checkAndLogin(): Boolean {
        val lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(activity)
        if(lastSignedInAccount!=null){
            listener.onSuccess(lastSignedInAccount.toAccountInfo())
            return true
        }
        return false
    }

    override fun isLogin(): Boolean {
        return GoogleSignIn.getLastSignedInAccount(activity) != null
    }

    override fun login() {
        val signInIntent = googleSignInClient.signInIntent
        //判断是否有代理程序 如没有则说名手机内没有google服务
        val queryIntentActivities =
            activity.packageManager.queryIntentActivities(signInIntent, PackageManager.MATCH_DEFAULT_ONLY)
        if (queryIntentActivities == null || queryIntentActivities.isEmpty()) {
            listener.onFail()
            return
        }
        activity.startActivityForResult(signInIntent, REQUEST_CODE_SIGN_IN)
    }

    /**
     * The callback runs from the sign-out task's listeners, after this call has returned.
     */
    override fun logout(function: (Boolean) -> Unit) {
        googleSignInClient.signOut()
            .addOnCompleteListener {
                function(true)
            }
            .addOnFailureListener {
                function(false)
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if(requestCode== REQUEST_CODE_SIGN_IN){
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }


}
