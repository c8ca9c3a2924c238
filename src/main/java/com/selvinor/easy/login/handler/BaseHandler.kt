/*
 * Common base for the per-platform login handlers. Its companion maps an AccountInfo type constant
 * to the matching handler, building each one with the caller's activity and listener; the Google
 * handler also gets LoginEasy.googleClientId.
 */
package com.selvinor.easy.login.handler

import android.app.Activity
import android.content.Context
import android.os.Handler

import com.selvinor.easy.login.LoginEasy
import com.selvinor.easy.login.imp.HandlerImp
import com.selvinor.easy.login.info.AccountInfo
import com.selvinor.easy.login.listener.LoginEasyListener

abstract class BaseHandler(activity: Activity, listener: LoginEasyListener):HandlerImp {

    /**
     * Handler() binds to the looper of the thread that constructs the handler, so handlers should
     * be created on a thread that has a looper, such as the main thread.
     */
    val handler = Handler()

    companion object{
        fun init(type:Int, context: Context) {

        }

        // TYPE_FAST and unknown types give null, so callers must handle a null handler.
        fun createHandler(accountType:Int, activity: Activity, listener: LoginEasyListener):BaseHandler?{
            return when(accountType){
                AccountInfo.TYPE_QQ -> QQHandler(activity, listener)
                AccountInfo.TYPE_WECHAT -> WeChatHandler(activity, listener)
                AccountInfo.TYPE_GOOGLE -> GoogleHandler(LoginEasy.googleClientId, activity, listener)
                AccountInfo.TYPE_FACEBOOK -> FacebookHandler(activity, listener)
                AccountInfo.TYPE_OPPO -> OppoHandler(activity, listener)
                AccountInfo.TYPE_VIVO -> VivoHandler(activity, listener)
                AccountInfo.TYPE_TAPTAP -> TapTapHandler(activity, listener)
                AccountInfo.TYPE_FAST -> null
                else -> null
            }
        }
    }
}
