/*
 * Declares the contract for one login provider: check and start authorization, log out through a
 * callback, report state, and take activity results.
 */
package com.selvinor.easy.login.imp

import android.content.Intent

interface HandlerImp {
    /**
     * 检查并进行授权
     */
    fun checkAndLogin():Boolean
    /**
     * 登录请求
     */
    fun login()
    /**
     * 登出（解除授权）
     */
    fun logout(callback: (success:Boolean) -> Unit)
    /**
     * 是否授权
     */
    fun isLogin():Boolean
    /**
     * 授权回调
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?,)
}
