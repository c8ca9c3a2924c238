/*
 * Declares the multi-provider login entry point: login and isLogin take an account type integer,
 * and logout reports success through a callback.
 */
package com.selvinor.easy.login.imp

import android.content.Intent

interface LoginEasyImp {

    fun checkAndLogin():Boolean

    /**
     * 登录请求
     */
    fun login(type:Int)
    /**
     * 登出（解除授权）
     */
    fun logout(callback: (success:Boolean) -> Unit)
    /**
     * 是否授权
     */
    fun isLogin(accountType: Int):Boolean
    /**
     * 授权回调
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
