/*
 * Full-screen activity that shows one splash ad from the ad SDK and reports each stage to a shared
 * AdEventListener. showSplash stores the listener statically and starts the activity with the ad
 * code and timeout as extras. onCreate shows the app icon and name, then either loads the ad or
 * fails at once. On a successful render the ad is drawn into splashLayout; on a load or render
 * failure the listener gets fail and close(false), and the activity finishes no sooner than two
 * seconds after it was created. When the ad closes, the listener gets close(true) and the activity
 * finishes. Every event carries an AdInfo built by createAdInfo.
 */
package com.app.ad.adapter.gro.more

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.util.DeviceUtil2
import com.app.ad.info.AdConfig
import com.app.ad.info.AdInfo
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import listener.AdEventListener

/**
 * 穿山甲开屏广告实现
 *
 */
class SplashActivity : AppCompatActivity() {

    private lateinit var splashLayout: FrameLayout
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Creation time of this instance; onFail measures the minimum two-second display from it.
     */
    val start = System.currentTimeMillis()

    companion object {
        // Static, so it is shared by every instance and replaced by each showSplash call.
        private var adListener: AdEventListener<AdInfo>? = null
        fun showSplash(
            activity: Activity,
            parameter: AdConfig.AdParameter,
            adConfig: GroMoreAdConfig,
            adListener: AdEventListener<AdInfo>
        ) {
            this.adListener = adListener
            val start = Intent(activity, SplashActivity::class.java)
            start.putExtra("code", parameter.adId)
            start.putExtra("appId", adConfig.appId)
            start.putExtra("timeOut", adConfig.splashTimeOut)
            activity.startActivity(start)
        }
    }

    /**
     * The back key is ignored, so the activity ends only through onFail or the ad's close
     * callback.
     */
    override fun onBackPressed() {
        // 开屏期间屏蔽返回键
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.adLayout)
        val primary = findViewById<ImageView>(R.id.primaryViewId)
        primary.setImageResource(this.applicationInfo.icon)
        val tertiary = findViewById<TextView>(R.id.tertiaryViewId)
        tertiary.text = DeviceUtil2.getAppName()
        splashLayout = findViewById<FrameLayout>(R.id.splashLayout)

        val attributes = window.attributes
        attributes.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        window.attributes = attributes

        val adCode = intent.getStringExtra("code") ?: ""
        // Timeout in seconds, defaulting to 5; loadSplash converts it to milliseconds, e.g. 5
        // becomes 5000.
        val adTimeOut = intent.getIntExtra("timeOut", 5)
        // With no ad code nothing is requested, and the fail/close events carry an empty code.
        if (adCode.isEmpty()) {
            onFail("", "开屏广告id为空")
        } else {
            loadSplash(this, adCode, adTimeOut)
        }
    }

    private fun loadSplash(activity: Activity?, adCode: String, adTimeOut: Int) {
        // With a null activity it returns without notifying the listener.
        activity ?: return
        val code = adCode
        val mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity)
        val adSlot = AdSlot.Builder()
            .setCodeId(code)
            .setImageAcceptedSize(DeviceUtil2.screenWidth, DeviceUtil2.screenHeight)
            .build()
        mTTAdNative.loadSplashAd(adSlot, SplashLoadListener(code), adTimeOut * 1000)
        // The load-start event is sent after the request has been issued.
        adListener?.onAdLoadStart(createAdInfo(code))
    }

    internal inner class SplashLoadListener(private val adCode: String) :
        TTAdNative.CSJSplashAdListener {
        /**
         * onAdLoad is reported here on render success; the load-success callback below does
         * nothing.
         */
        override fun onSplashRenderSuccess(csjSplashAd: CSJSplashAd?) {
            adListener?.onAdLoad(createAdInfo(adCode))
            if (csjSplashAd != null) {
                //设置开屏广告点击及生命周期回调
                csjSplashAd.setSplashAdListener(SplashInteractionListener(adCode))
                //显示开屏广告
                csjSplashAd.showSplashView(splashLayout)
            }
        }

        override fun onSplashLoadSuccess(csjSplashAd: CSJSplashAd?) {
        }

        override fun onSplashRenderFail(csjSplashAd: CSJSplashAd?, csjAdError: CSJAdError?) {
            // Releases the ad's mediation resources before reporting the failure.
            if (csjSplashAd != null && csjSplashAd.mediationManager != null) {
                csjSplashAd.mediationManager.destroy()
            }
            onFail(adCode, "code=${csjAdError?.code},msg=${csjAdError?.msg}")
        }

        override fun onSplashLoadFail(csjAdError: CSJAdError?) {
            onFail(adCode, "code=${csjAdError?.code},msg=${csjAdError?.msg}")
        }
    }

    /**
     * Sends the fail event and then close(false), then keeps the splash visible for at least 2000
     * ms in total. For example, a failure 500 ms after creation finishes after a further 1500 ms,
     * while one at 2300 ms finishes immediately.
     */
    private fun onFail(adCode: String, error: String) {
        adListener?.onAdLoadFail(createAdInfo(adCode), error)
        adListener?.onAdClose(createAdInfo(adCode), false)

        val elapsed = System.currentTimeMillis() - start
        val delay = 2000 - elapsed
        if (delay <= 0) {
            finish()
        } else {
            mainHandler.postDelayed({
                finish()
            }, delay)
        }
    }

    inner class SplashInteractionListener(val adCode: String) : CSJSplashAd.SplashAdListener {
        override fun onSplashAdShow(ad: CSJSplashAd?) {
            adListener?.onAdShow(createAdInfo(adCode))
        }

        override fun onSplashAdClick(ad: CSJSplashAd?) {
            adListener?.onAdClick(createAdInfo(adCode))
        }

        /**
         * Reports a close after display (true), frees the mediation resources and ends the
         * activity.
         */
        override fun onSplashAdClose(ad: CSJSplashAd?, type: Int) {
            adListener?.onAdClose(createAdInfo(adCode), true)
            //释放开屏广告资源
            if (ad != null && ad.mediationManager != null) {
                ad.mediationManager.destroy()
            }

            finish()
        }
    }

    /**
     * 创建广告信息
     */
    private fun createAdInfo(adCode: String): AdInfo {
        // Type and platform are fixed values; only the code varies between events.
        val adInfo = AdInfo()
        adInfo.code = adCode
        adInfo.type = "splash"
        adInfo.platform = "GroMore"
        return adInfo
    }
}
