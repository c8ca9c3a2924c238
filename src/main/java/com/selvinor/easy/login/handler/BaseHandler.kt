package com.selvinor.easy.login.handler

import android.app.Activity
import android.content.Context
import android.os.Handler

import com.selvinor.easy.login.LoginEasy
import com.selvinor.easy.login.imp.HandlerImp
import com.selvinor.easy.login.listener.LoginEasyListener

abstract class BaseHandler(activity: Activity, listener: LoginEasyListener):HandlerImp {

    /**
     * Handler() binds to the Looper of the constructing thread, so handlers must be created on a
     * thread that has one.
     */
    val handler = Handler()

    companion object{
        fun init(type:Int, context: Context) {

        }

        // Account types map as 0 QQ, 1 WeChat, 2 Google, 3 Facebook, 4 Oppo, 5 Vivo, 6 TapTap. 99
        // and unknown types give null, so callers must handle a null handler.
        fun createHandler(accountType:Int, activity: Activity, listener: LoginEasyListener):BaseHandler?{
            return when(accountType){
                0 -> QQHandler(activity, listener)
                1 -> WeChatHandler(activity, listener)
                2 -> GoogleHandler(LoginEasy.googleClientId, activity, listener)
                3 -> FacebookHandler(activity, listener)
                4 -> OppoHandler(activity, listener)
                5 -> VivoHandler(activity, listener)
                6 -> TapTapHandler(activity, listener)
                99 -> null
                else -> null
            }
        }
    }
}
