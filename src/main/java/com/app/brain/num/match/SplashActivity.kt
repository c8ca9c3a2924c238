/*
 * Holds the splash screen until three conditions meet in startMainIfReady: a 1200 ms delay has
 * passed, the ad step is done, and the age-tip dialog is closed. Then it opens NumberMatchActivity
 * once. Without privacy consent, accepting the dialog sets the delay and ad flags together, and
 * exiting finishes and kills the process. The ad step starts when the "sys.sdk" EventBus namespace
 * reports the AD module's init success or failure. The receiver is registered in onCreate and
 * unregistered in finish.
 */
package com.app.brain.num.match

import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.core.CoreSdk
import app.imagezoom.ColorUtil
import app.imagezoom.GameSettings
import app.util.DeviceUtil2
import app.util.SdkThreadDispatcher
import com.app.ad.AppAd
import com.app.ad.info.AdInfo
import com.app.common.AgeTipDialog
import com.app.common.PrivacyDialog
import com.app.sdk.AppSdk
import event.Event
import event.EventBus
import event.EventKeys
import event.EventListener
import kotlin.system.exitProcess

class SplashActivity : AppCompatActivity() {

    /**
     * Set by the ad callback, by a skipped ad, or by privacy acceptance.
     */
    private var adDone: Boolean = false
    /**
     * Set after the 1200 ms delay or by privacy acceptance.
     */
    private var delayDone: Boolean = false


    /**
     * While true, launching waits; onContinue clears it and calls startMainIfReady again.
     */
    private var ageTipShowing = false

    /**
     * One-shot latch, so repeated callbacks cannot start NumberMatchActivity twice.
     */
    private var canStartMain = true

    override fun finish() {
        // Every finish path, including the launch and the privacy exit, removes the EventBus
        // listener.
        EventBus.unregister(sdkReceiver)
        super.finish()
    }

    private fun applyTheme() {
        ColorUtil.isNightMode = GameSettings.isNight()
        applyStatusBarColor(ColorUtil.getBackgroundColor())

        runOnUiThread {
            // R.id.w gets the background color, and all text inside it gets the text color.
            val conLayout = findViewById<View>(R.id.w)
            conLayout.setBackgroundColor(ColorUtil.getBackgroundColor())
            ColorUtil.setTextColorRecursive(conLayout, ColorUtil.getTextColor())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.B)

        applyTheme()

        findViewById<ImageView>(R.id.M).setOnClickListener { onAgeTipClick(this, it) }

        // Accepting privacy stands in for both the delay and the ad, so only an open age tip can
        // then hold the launch.
        if (!AppSdk.isAgreePrivacy()) {
            PrivacyDialog.PrivacyDialogBuilder(this)
                .setCallback(object : PrivacyDialog.Callback {
                    override fun onAccept() {
                        delayDone = true
                        adDone = true
                        AppSdk.agreePrivacy(this@SplashActivity)
                        startMainIfReady()
                    }

                    override fun onExit() {
                        finish()
                        exitProcess(0)
                    }
                })
                .setScrollTextEnabled(CoreSdk.getChannel() in arrayOf("yyb", "oppo"))
                .setExitVisible(true)
                .show()
        } else {

            // The sleep runs on SdkThreadDispatcher so the UI thread stays free; the result is
            // posted back to it.
            SdkThreadDispatcher.dispatch {
                Thread.sleep(1200)
                runOnUiThread { onDelayFinished(this) }
            }

        }

        EventBus.register(sdkReceiver)

    }

    private fun applyStatusBarColor(bgColor: Int) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        val build = Build.VERSION.SDK_INT
        window.statusBarColor = bgColor
        window.decorView.systemUiVisibility = if (build >= Build.VERSION_CODES.M) {
            if (!ColorUtil.isNightMode) {
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            } else {
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            }
        } else {
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
    }

    private fun onAgeTipClick(activity: SplashActivity, view: View) {
        if (DeviceUtil2.isRapidClick()) {
            return
        }

        ageTipShowing = true
        AgeTipDialog.show(activity, object : AgeTipDialog.Callback {
            override fun onContinue() {
                activity.ageTipShowing = false
                activity.startMainIfReady()
            }
        })
    }

    private fun onDelayFinished(activity: SplashActivity) {
        activity.delayDone = true
        activity.startMainIfReady()
    }

    private fun isNightMode(newConfig: Configuration): Boolean {
        val currentNightMode = newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return currentNightMode == Configuration.UI_MODE_NIGHT_YES
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        applyTheme()
    }

    /**
     * The splash ad is tried only when the ad helper's SDK version is at least 1303; 1302 skips
     * straight to marking the ad done. If showSplash returns true, onAdFinished completes the step
     * later.
     */
    private fun showAdOrContinue() {
        if (adDone) {
            startMainIfReady()
            return
        }

        if (CoreSdk.getAdHelper().getSdkVersion() >= 1303) {
            val adContainer = findViewById<ViewGroup>(R.id.V0)
            if (AppAd.showSplash(this) { adInfo, isAdLoaded -> onAdFinished(this, adInfo, isAdLoaded) }) {
                //广告加载成功
                return
            }
        }

        adDone = true
        startMainIfReady()
    }

    private fun onAdFinished(activity: SplashActivity, adInfo: AdInfo, isAdLoaded: Boolean) {
        // Counts as done whether or not an ad loaded.
        activity.adDone = true
        activity.startMainIfReady()
    }

    private fun startMainIfReady() {
        // A finishing activity, for example after the privacy exit or a launch, must not start
        // another screen.
        if (isFinishing) {
            // Activity正在销毁，不处理
            return
        }

        // For example, if the delay finishes first, nothing happens; the later ad callback sets
        // adDone and the launch proceeds. The "mode" extra is passed on only if it is present.
        if (canStartMain && delayDone && adDone && !ageTipShowing) {
            canStartMain = false
            val intent = Intent(this, NumberMatchActivity::class.java)
            val mode = getIntent().getStringExtra("mode")
            if (mode != null) {
                intent.putExtra("mode", mode)
            }

            startActivity(intent)
            finish()
        }
    }

    private val sdkReceiver = SdkMessageReceiver()

    private inner class SdkMessageReceiver : EventListener() {

        override fun onGetNameSpace(): String {
            // Only events from the "sys.sdk" namespace reach onReceive.
            return "sys.sdk"
        }

        override fun onReceive(message: Event) {
            // Failed init still moves on to the ad step, so the splash is not stuck waiting.
            if (message.getName() == "onInitSuccess" || message.getName() == "onInitFail") {
                val module = message.getString(EventKeys.Module.SDK)
                if (module == EventKeys.Module.ModuleName.AD) {
                    showAdOrContinue()
                }
            }
        }

    }

}
