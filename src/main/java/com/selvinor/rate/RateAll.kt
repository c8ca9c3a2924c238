/*
 * Opens the current app's store page for rating in a chosen app store. Each public method passes
 * one name constant to rate, which either opens a web page directly or targets a named store
 * activity with a market link. If that launch throws, it falls back to a market link that any
 * installed store may handle, and a final failure is only printed.
 */
package com.selvinor.rate

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri

class RateAll(private val context: Context) {
    companion object{
        private const val Google = "Google"
        private const val Hykb = "Hykb"
        private const val BaiDu = "BaiDu"
        private const val P360 = "360"
        private const val QQ = "QQ"
        private const val PP = "PP"
        private const val WanDouJia = "WanDouJia"
        private const val TapTap = "TapTap"
    }

    fun google(){
        rate(Google)
    }
    fun hykb(){
        rate(Hykb)
    }
    fun baiDu(){
        rate(BaiDu)
    }
    fun p360(){
        rate(P360)
    }
    fun qq(){
        rate(QQ)
    }
    fun pp(){
        rate(PP)
    }
    fun wanDouJia(){
        rate(WanDouJia)
    }
    fun tapTap(){
        rate(TapTap)
    }

    /**
     * Example: qq() resolves a component; if that store isn't installed, startActivity throws, the
     * catch logs it, and control reaches the generic market intent below.
     */
    private fun rate(type:String) {
        when (type) {
            Google -> {
                val playGoogleIntent =  Intent(Intent.ACTION_VIEW)
                playGoogleIntent.data = Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}")
                // NEW_TASK is needed because context may not be an Activity.
                playGoogleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(playGoogleIntent)
                // Returns at once; this branch has no fallback, so any exception from
                // startActivity reaches the caller.
                return
            }

            Hykb -> {
                ComponentName.unflattenFromString("com.xmcy.hykb/com.xmcy.hykb.app.ui.main.MainActivity")
            }
            BaiDu -> {
                ComponentName.unflattenFromString("com.baidu.appsearch/com.baidu.appsearch.UrlHandlerActivity")
            }
            P360 -> {
                ComponentName.unflattenFromString("com.qihoo.appstore/com.qihoo.appstore.home.LauncherActivity")
            }
            PP -> {
                ComponentName.unflattenFromString("com.pp.assistant/com.pp.assistant.activity.MainActivity")
            }
            WanDouJia -> {
                ComponentName.unflattenFromString("com.wandoujia.phoenix2/com.pp.assistant.activity.PPMainActivity")
            }
            TapTap -> {
                ComponentName.unflattenFromString("com.taptap/com.play.taptap.ui.PushInvokerAct")
            }
            QQ -> {
                ComponentName.unflattenFromString("com.tencent.android.qqdownloader/com.tencent.pangu.link.SplashActivity")
            }
            else -> null
        }?.let {
            // Market URI with the store's component set, so only that store handles it; the return
            // skips the fallback on success.
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
                intent.component = it
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                return
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // No component here, so the system picks any activity for the market URI; if none exists,
        // the error is only printed.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}
