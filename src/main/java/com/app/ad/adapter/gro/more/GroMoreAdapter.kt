/*
 * Connects the host ad framework to the TTAdSdk mediation SDK, working from a GroMoreAdConfig that
 * holds one AdParameter per ad type. init must run first: it builds the SDK config and reports the
 * start result through initListener. loadAd then requests reward or full-screen ads and parks each
 * loaded ad in a single field, and the matching show method consumes that field and attaches an
 * interaction listener. Banners are loaded lazily by showBannerAd and kept in expressAds, one per
 * activity, keyed by hash code and released in onDestroy. Every load, show, click and close event
 * is forwarded to adListener as an AdInfo built from the ad parameter.
 */
package com.app.ad.adapter.gro.more

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.app.ad.adapter.BaseAdAdapter
import com.app.ad.info.AdConfig
import com.app.ad.info.AdInfo
import com.app.ad.info.SceneInfo
import com.app.ad.manager.AdConfigManager
import com.app.core.tools.GsonCache
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTCustomController
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.google.gson.reflect.TypeToken
import app.core.CoreSdk
import listener.AdEventListener
import app.manager.ActivityManager
import org.json.JSONException
import org.json.JSONObject
import app.util.DeviceUtil2
import app.util.Logger
import app.util.PrefsStore

/**
 * 穿山甲广告实现
 */
class GroMoreAdapter : BaseAdAdapter {
    /**
     * Keys looked up in an AdParameter's param; loadBanner reads the banner height under
     * PARAM_KEY_BANNER_HEIGHT and falls back to 90 dp when it is absent.
     */
    companion object {
        const val PARAM_KEY_INTERSTITIAL_WIDTH = "interstitial_width"
        const val PARAM_KEY_INTERSTITIAL_HEIGHT = "interstitial_height"

        const val PARAM_KEY_BANNER_WIDTH = "banner_width"
        const val PARAM_KEY_BANNER_HEIGHT = "banner_height"
    }

    /**
     * 配置数据
     */
    private var config: GroMoreAdConfig

    /**
     * 视频
     */
    private var rewardVideoAd: TTRewardVideoAd? = null
    /**
     * One slot serves both "interstitial" and "interstitial_video" loads, so a later load
     * overwrites an earlier one. FullScreenLoadListener fills it and showInterstitialAd empties
     * it.
     */
    private var fullScreenVideoAd: TTFullScreenVideoAd? = null

    /**
     * 原生模板广告
     */
    private val expressAds = mutableMapOf<String, TTNativeExpressAd>()

    /**
     * 默认构造方法
     */
    constructor() {
        // optJSONObject yields null when the "groMore" key is missing, which skips parsing and
        // ends in the default GroMoreAdConfig().
        val jsonConfig = AdConfigManager.config?.optJSONObject("groMore")
        // The default config is used in three cases: the JSON is absent, fromJson returns null, or
        // parsing or check() throws.
        config = try {
            jsonConfig?.let {
                // check() runs only on a successfully parsed object; an exception it throws is
                // caught below like a parse error.
                GsonCache.getGson().fromJson<GroMoreAdConfig?>(
                    it.toString(),
                    object : TypeToken<GroMoreAdConfig>() {}.type
                )?.also { adConfig -> adConfig.check() }
            }
        } catch (ex: Exception) {
            // The failure is only logged; construction still succeeds with the default config.
            Logger.logErrorWithThrowable("getConfig Fail: 'app_ad_config.json'", ex)
            null
        } ?: GroMoreAdConfig()
    }

    /**
     * 自定义配置构造方法
     */
    constructor(adConfig: GroMoreAdConfig) {
        // A config passed in here is stored as is, without the check() call the default
        // constructor makes.
        config = adConfig
    }

    // /////////////////////////////////////////////////////////////////////////

    /**
     * 初始化SDK
     */
    override fun init(app: Application) {
        // 解析自定义配置，解析失败时忽略
        val customLocalConfig = config.customLocalConfig
        if (customLocalConfig != null) {
            try {
                // The parsed object is not kept, and a JSONException is swallowed so that a
                // malformed string never stops init.
                JSONObject(customLocalConfig)
            } catch (e: JSONException) {
            }
        }
        // 配置信息
        val config = TTAdConfig.Builder()
            .appId(this@GroMoreAdapter.config.appId)
            .useMediation(true)
            .debug(CoreSdk.isDebug())
            .customController(createCustomController())
        // 初始化
        TTAdSdk.init(app, config.build())
        // 启动
        TTAdSdk.start(object : TTAdSdk.Callback {
            override fun success() {
                // initListener hears the start result only after TTAdSdk.start calls back, not
                // when init returns.
                initListener.onSuccess()
            }

            override fun fail(code: Int, msg: String?) {
                // A null message shows up as text, e.g. code 5 with no msg gives
                // "code=5,msg=null".
                initListener.onFail("code=$code,msg=$msg")
            }
        })
    }

    /**
     * 预加载广告内容
     *
     * @param context   上下文
     * @param adType    广告类型
     */
    override fun loadAd(context: Context, adType: String) : Boolean {
        // Loads always use the home activity, whatever context is passed. If it is null, the load
        // methods return early, yet loadAd still returns true once a parameter is found.
        val activity = ActivityManager.homeActivity
        // 按类型加载广告内容
        when(adType) {
            "video" -> {
                // Example: adType "video" with a configured parameter starts loadRewardVideo and
                // returns true; without a parameter it falls through to false.
                val adParameter = config.getParameter("video")
                if (adParameter != null) {
                    loadRewardVideo(activity, adParameter)
                    return true
                }
            }
            "interstitial", "interstitial_video" -> {
                // Each of the two types looks up its own parameter, but both fill the same
                // fullScreenVideoAd slot.
                val adParameter = config.getParameter(adType)
                if (adParameter != null) {
                    loadFullScreenVideo(activity, adParameter)
                    return true
                }
            }
        }
        // Other types such as "banner" or "splash" return false here; banners load inside
        // showBannerAd and splash inside SplashActivity.
        return false
    }

    /**
     * 广告内容是否有效
     */
    override fun isVideoReady(context: Context) : Boolean {
        // True from the moment RewardLoadListener caches an ad until showVideoAd or onAdClose
        // clears it.
        return rewardVideoAd != null
    }

    /**
     * 显示视频广告内容
     * @param context   展示广告的 Context
     * @param sceneInfo 如果广告含场景，则传此参数
     */
    override fun showVideoAd(context: Context, sceneInfo: SceneInfo) : Boolean {
        // Readiness is checked first so that a show without a cached ad returns false without
        // touching the activity.
        if (isVideoReady(context)) {
            // 显示的Activity要有
            val activity = getCurrentActivity()
            if (activity != null) {
                // 广告配置
                val adParameter = config.getParameter("video")
                if (adParameter != null) {
                    // 广告监听
                    rewardVideoAd?.setRewardAdInteractionListener(RewardInteractionListener(adParameter))
                    // 显示广告
                    rewardVideoAd?.showRewardVideoAd(activity)
                    // The reference is dropped right after showing, so isVideoReady turns false
                    // and a new loadAd is needed before the next show.
                    rewardVideoAd = null
                }
                // Reached whenever an ad is ready and a current activity exists, independent of
                // the parameter lookup above.
                return true
            }
        }
        return false
    }

    /**
     * 插屏广告
     */
    override fun isInterstitialReady(context: Context): Boolean {
        // Shares the fullScreenVideoAd slot with isInterstitialVideoReady, so both report the same
        // state.
        return fullScreenVideoAd != null
    }

    override fun showInterstitialAd(context: Context, sceneInfo: SceneInfo): Boolean {
        if (isInterstitialReady(context)) {
            // 显示的Activity要有
            val activity = getCurrentActivity()
            if (activity != null) {
                // 广告配置
                val adParameter = config.getParameter("interstitial")
                if (adParameter != null) {
                    // 广告监听
                    fullScreenVideoAd?.setFullScreenVideoAdInteractionListener(FullScreenInteractionListener(adParameter))
                    // 显示广告
                    fullScreenVideoAd?.showFullScreenVideoAd(activity)
                    // Clearing the slot makes the next show wait for a new full-screen load.
                    fullScreenVideoAd = null
                    return true
                }
            }
        }
        return false
    }

    /**
     * 视频插屏广告是否有效
     */
    override fun isInterstitialVideoReady(context: Context): Boolean {
        return fullScreenVideoAd != null
    }

    override fun showInterstitialVideoAd(context: Context, sceneInfo: SceneInfo) : Boolean {
        // Always false; interstitial video is shown through showInterstitialAd, which uses the
        // same cached ad.
        Logger.logAd("已弃用，使用showInterstitial即可")
        return false
    }

    /**
     * Banner广告是否就绪
     */
    override fun isBannerReady(context: Context): Boolean {
        // Always true; the real availability decision happens in showBannerAd.
        return true
    }

    /**
     * 显示Banner广告
     * @param context   展示广告的 Context
     * @param viewGroup 如果广告需要展示在 ViewGroup 上，则传此参数
     * @param sceneInfo 如果广告含场景，则传此参数
     */
    override fun showBannerAd(context: Context, viewGroup: ViewGroup?, sceneInfo: SceneInfo): Boolean {
        // 请求的有效容器
        if (viewGroup == null) {
            // Without a container there is nowhere to bind a banner, so nothing is loaded either.
            return false
        }
        // 之前加载的广告
        val activity = getCurrentActivity() ?: return false
        // 广告配置
        val adParameter = config.getParameter("banner")
        // Example: the first call for an activity finds no cached banner, starts loadBanner and
        // returns false. NativeExpressLoadListener later binds the result into getBannerView(),
        // and the next call binds the cached ad and returns true.
        if (adParameter != null) {
            // 当前广告
            val ad = expressAds[getActivityId(activity)]
            // 当前广告
            if (ad != null) {
                // 广告绑定到容器
                if (bindBannerAd(ad, adParameter, viewGroup)) {
                    return true
                }
                // A cached ad that yields no express view is destroyed and dropped before the
                // reload, so it is never bound again.
                ad.destroy() // 释放
                expressAds.remove(getActivityId(activity))
            }
            // 重新加载
            loadBanner(activity, adParameter)
            return false
        }
        return false
    }

    /**
     * 闪屏广告是否ok了
     * 使用 [showSplashScreen]
     */
    override fun isSplashReady(context: Context) : Boolean {
        // Always true; showSplashScreen decides whether a splash can be shown.
        return true
    }

    /**
     * 启动并显示 闪屏 广告
     */
    override fun showSplashScreen(context: Context, sceneInfo: SceneInfo) : Boolean {
        // Splash needs an Activity context; any other Context returns false at once.
        val activity = context as? Activity ?: return false
        // 广告配置
        val adParameter = config.getParameter("splash")
        if (adParameter != null) {
            // From here SplashActivity drives the splash with the full config and the shared
            // adListener.
            SplashActivity.showSplash(activity, adParameter, config, adListener)
            return true
        }
        return false
    }

    /**
     * 显示闪屏广告，此处为空实现
     */
    override fun showSplashAd(context: Context, sceneInfo: SceneInfo) {
    }

    /**
     * 销毁指定容器里的视图，此处为空实现
     */
    override fun destroyBannerView(context: Context, viewGroup: ViewGroup?) {
    }

    /**
     * 设置静音状态
     */
    override fun setMuted(muted: Boolean) {
    }

    /**
     * 平台名称
     */
    override fun getPlatformName(): String {
        return "GroMore"
    }

    /**
     * 配置数据
     */
    override fun getConfig(): AdConfig {
        return config
    }

    /**
     * 自定义数据
     */
    override fun setCustomData(customData: String?) {
        // 不需要
    }

    /**
     * 优先级
     */
    override fun getPriority(context: Context) : Int {
        // A fixed priority of 0, whatever the context.
        return 0
    }

    // /////////////////////////////////////////////////////////////////////////
    // 生命周期
    // /////////////////////////////////////////////////////////////////////////

    private var needPermissionCheck = true

    /**
     * 第一次进入广告的Activity时,要请求权限
     */
    override fun onCreate(activity: Activity) {
        super.onCreate(activity)
        // The flag limits the check to the first onCreate of this adapter instance. The stored
        // preference limits it across launches: it is set to false before the config switch is
        // read, so even with isAutoQueryPermission off the request is never tried again.
        if (needPermissionCheck) {
            needPermissionCheck = false
            if (PrefsStore.getBoolean("app_ad_can_request_permission", true)) {
                PrefsStore.putBoolean("app_ad_can_request_permission", false)
                if (config.isAutoQueryPermission) {
                    TTAdSdk.getAdManager().requestPermissionIfNecessary(activity)
                }
            }
        }
    }

    override fun onDestroy(activity: Activity) {
        super.onDestroy(activity)
        // Releases and forgets the banner cached for the destroyed activity, so expressAds does
        // not keep it alive.
        expressAds.remove(getActivityId(activity))?.destroy()
    }

    // /////////////////////////////////////////////////////////////////////////
    // 通用
    // /////////////////////////////////////////////////////////////////////////

    /**
     * Activity的id
     */
    private fun getActivityId(activity: Activity) : String {
        // The key is the activity's hash code as text, so each live activity maps to at most one
        // cached banner.
        return activity.hashCode().toString()
    }

    /**
     * 获取activity
     */
    fun getCurrentActivity() : Activity? {
        // Show methods and banner binding use this current activity, while loadAd uses the home
        // activity from getTopActivity's source.
        return ActivityManager.nowActivity
    }

    /**
     * 获取top activity
     */
    fun getTopActivity() : Activity? {
        return ActivityManager.homeActivity
    }

    /**
     * 查找指定的 Activity
     */
    fun getActivityByTag(tag: String?) : Activity? {
        return ActivityManager.findActivity(tag)
    }

    /**
     * 广告方向：横屏(2) 或 竖屏(1)
     */
    fun getOrientation(activity: Activity) : Int {
        // Only SCREEN_ORIENTATION_LANDSCAPE maps to 2; every other requested orientation,
        // including other landscape variants, maps to 1.
        return if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            2
        } else {
            1
        }
    }

    /**
     * 广告视图
     */
    override fun showBannerInView(context: Context, viewGroup: ViewGroup?, sceneInfo: SceneInfo) : Boolean {
        // Always false.
        return false
    }

    // /////////////////////////////////////////////////////////////////////////

    /**
     * 用户自定义配置
     */
    fun createCustomController() : TTCustomController {
        return GroMoreCustomController()
    }

    /**
     * 日志
     */
    fun logInfo(message: String) {
        Logger.logLibInfo("GroMore", message)
    }

    fun logWarning(message: String) {
        Logger.logLibWarn("GroMore", message)
    }

    /**
     * 通知广告监听
     */
    fun notifyLoadStart(block: (AdEventListener<AdInfo>) -> Unit) {
        // Runs the block with adListener; each load method calls it after the SDK request has been
        // issued.
        block(adListener)
    }

    fun loadBanner(activity: Activity?, adParameter: AdConfig.AdParameter) {
        activity ?: return
        // getBannerView comes from the base adapter; with no container set, no banner request is
        // made.
        getBannerView() ?: return // 需要容器
        // 默认高度
        val height = adParameter.param.getParameterInt(PARAM_KEY_BANNER_HEIGHT, 90)
        val adSlot = AdSlot.Builder()
            .setCodeId(adParameter.adId)
            .setImageAcceptedSize(DeviceUtil2.screenWidth, DeviceUtil2.dipToPxInt(height))
            .build()
        // A new TTAdNative is created for each request, bound to the given activity.
        TTAdSdk.getAdManager().createAdNative(activity)
            .loadBannerExpressAd(adSlot, NativeExpressLoadListener(adParameter))
        // 通知开始请求
        notifyLoadStart { adListener ->
            adListener.onAdLoadStart(buildAdInfoOf(adParameter))
        }
    }

    fun loadRewardVideo(activity: Activity?, adParameter: AdConfig.AdParameter) {
        if (activity == null) return
        val adSlot = AdSlot.Builder()
            .setCodeId(adParameter.adId)
            .setOrientation(getOrientation(activity))
            .build()
        TTAdSdk.getAdManager().createAdNative(activity)
            .loadRewardVideoAd(adSlot, RewardLoadListener(adParameter))
        // 通知开始请求
        notifyLoadStart { adListener ->
            adListener.onAdLoadStart(buildAdInfoOf(adParameter))
        }
    }

    fun loadFullScreenVideo(activity: Activity?, adParameter: AdConfig.AdParameter) {
        if (activity == null) return
        val adSlot = AdSlot.Builder()
            .setCodeId(adParameter.adId)
            .setOrientation(getOrientation(activity))
            .build()
        TTAdSdk.getAdManager().createAdNative(activity)
            .loadFullScreenVideoAd(adSlot, FullScreenLoadListener(adParameter))
        // 通知开始请求
        notifyLoadStart { adListener ->
            adListener.onAdLoadStart(buildAdInfoOf(adParameter))
        }
    }

    fun loadSplash(activity: Activity?, adParameter: AdConfig.AdParameter) {
        if (activity == null) return
        val adSlot = AdSlot.Builder()
            .setCodeId(adParameter.adId)
            .setImageAcceptedSize(DeviceUtil2.screenWidth, DeviceUtil2.screenHeight)
            .build()
        // splashTimeOut is multiplied by 1000 before being passed as the timeout, e.g. 5 becomes
        // 5000.
        TTAdSdk.getAdManager().createAdNative(activity).loadSplashAd(adSlot, SplashLoadListener(adParameter), config.splashTimeOut * 1000)
        // 通知开始请求
        notifyLoadStart { adListener ->
            adListener.onAdLoadStart(buildAdInfoOf(adParameter))
        }
    }

    /**
     * 构建广告信息
     */
    private fun buildAdInfoOf(adParameter: AdConfig.AdParameter?) : AdInfo {
        if (adParameter == null) {
            // Without a parameter the event carries an empty AdInfo, with no code, type or
            // platform.
            return AdInfo()
        }
        val info = AdInfo()
        info.code = adParameter.adId
        info.type = adParameter.adType
        info.platform = "GroMore"
        return info
    }

    // /////////////////////////////////////////////////////////////////////////
    // 各种通知
    // /////////////////////////////////////////////////////////////////////////

    inner class SplashLoadListener(private val adParameter: AdConfig.AdParameter) : TTAdNative.CSJSplashAdListener {
        /**
         * Loading alone is not reported; load and show both wait for onSplashRenderSuccess.
         */
        override fun onSplashLoadSuccess(ad: CSJSplashAd?) {
        }

        override fun onSplashLoadFail(error: CSJAdError?) {
            adListener.onAdLoadFail(buildAdInfoOf(adParameter), "code=${error?.code},msg=${error?.msg}")
        }

        override fun onSplashRenderSuccess(ad: CSJSplashAd?) {
            // 开屏广告加载成功回调
            adListener.onAdLoad(buildAdInfoOf(adParameter))
            if (ad != null) {
                val splashContainer = getSplashView()
                if (splashContainer != null) {
                    // 设置 SplashAd 的交互监听器
                    ad.setSplashAdListener(SplashInteractionListener(adParameter))
                    // 显示广告
                    ad.showSplashView(splashContainer)
                }
            }
        }

        override fun onSplashRenderFail(ad: CSJSplashAd?, error: CSJAdError?) {
            // 回调渲染失败
            adListener.onAdShowFail(buildAdInfoOf(adParameter), "code=${error?.code},msg=${error?.msg}")
        }
    }

    inner class SplashInteractionListener(private val adParameter: AdConfig.AdParameter) : CSJSplashAd.SplashAdListener {
        override fun onSplashAdShow(ad: CSJSplashAd?) {
            // 回调展示
            adListener.onAdShow(buildAdInfoOf(adParameter))
        }

        override fun onSplashAdClick(ad: CSJSplashAd?) {
            // 回调点击
            adListener.onAdClick(buildAdInfoOf(adParameter))
        }

        /**
         * Splash closes always report rewarded as true, whatever closeType the SDK passes.
         */
        override fun onSplashAdClose(ad: CSJSplashAd?, closeType: Int) {
            // 回调关闭
            adListener.onAdClose(buildAdInfoOf(adParameter), true)
            // 释放聚合广告资源
            ad?.mediationManager?.destroy()
        }

    }

    inner class FullScreenLoadListener(private val adParameter: AdConfig.AdParameter) : TTAdNative.FullScreenVideoAdListener {
        override fun onError(code: Int, message: String?) {
            adListener.onAdLoadFail(buildAdInfoOf(adParameter), "code=${code},msg=${message}")
        }

        /**
         * The overload without an ad is ignored; the overload below both caches and reports.
         */
        override fun onFullScreenVideoCached() {
            // 不需要
        }

        /**
         * The ad is stored and onAdLoad reported only once the video is cached, so
         * isInterstitialReady can already be true when adListener hears about it.
         */
        override fun onFullScreenVideoCached(fullScreenVideoAd: TTFullScreenVideoAd?) {
            // 缓存
            if (fullScreenVideoAd != null) {
                this@GroMoreAdapter.fullScreenVideoAd = fullScreenVideoAd
            }
            // 回调加载完成
            adListener.onAdLoad(buildAdInfoOf(adParameter))
        }

        /**
         * Stores the ad as soon as it loads, without reporting; the cached callback reports the
         * load.
         */
        override fun onFullScreenVideoAdLoad(fullScreenVideoAd: TTFullScreenVideoAd?) {
            // 缓存
            if (fullScreenVideoAd != null) {
                this@GroMoreAdapter.fullScreenVideoAd = fullScreenVideoAd
            }
        }
    }

    /**
     * banner 事件
     */
    inner class NativeExpressLoadListener(private val adParameter: AdConfig.AdParameter) : TTAdNative.NativeExpressAdListener {
        override fun onError(code: Int, message: String?) {
            adListener.onAdLoadFail(buildAdInfoOf(adParameter), "code=${code},msg=${message}")
        }

        /**
         * A null or empty result returns without any callback to adListener.
         */
        override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
            if (ads.isNullOrEmpty()) return
            // 当前 Activity
            val activity = getCurrentActivity()
            if (activity != null) {
                val activityTag = getActivityId(activity)
                // 之前缓存的广告，销毁；再加入新的缓存
                expressAds[activityTag]?.destroy()
                // 加入缓存
                val ad = ads.first()
                // Destroying the previous entry first means replacing a banner does not leak the
                // old ad.
                expressAds[activityTag] = ad
                // 当前正在使用的 Banner 容器
                val bannerContainer = getBannerView()
                // 绑定到容器
                if (bannerContainer != null) {
                    bindBannerAd(ad, adParameter, bannerContainer)
                }
            }
            // 回调
            adListener.onAdLoad(buildAdInfoOf(adParameter))
        }
    }

    /**
     * 绑定 Banner 广告到容器
     */
    private fun bindBannerAd(ad: TTNativeExpressAd, adParameter: AdConfig.AdParameter, bannerContainer: ViewGroup) : Boolean {
        // 设置交互监听器
        ad.setExpressInteractionListener(BannerInteractionListener(adParameter))

        // 获取广告数据
        val expressView = ad.expressAdView
        // A null express view returns false, and showBannerAd then destroys and reloads the ad.
        if (expressView != null) {
            // The container is cleared first, so it only ever holds this banner's view.
            bannerContainer.removeAllViews()
            bannerContainer.addView(expressView)
            return true
        }
        return false
    }

    // Banner 交互通知
    inner class BannerInteractionListener(private val adParameter: AdConfig.AdParameter) : TTNativeExpressAd.ExpressAdInteractionListener {
        override fun onAdClicked(view: View?, type: Int) {
            // 回调点击
            adListener.onAdClick(buildAdInfoOf(adParameter))
        }

        override fun onAdShow(view: View?, type: Int) {
            // 回调展示
            adListener.onAdShow(buildAdInfoOf(adParameter))
        }

        override fun onRenderFail(view: View?, msg: String?, code: Int) {
            // 广告渲染失败
            adListener.onAdShowFail(buildAdInfoOf(adParameter), "code=${code},msg=${msg}")
        }

        /**
         * Successful rendering is not reported; onAdShow reports the impression.
         */
        override fun onRenderSuccess(view: View?, width: Float, height: Float) {
            // 不需要
        }
    }

    inner class RewardLoadListener(private val adParameter: AdConfig.AdParameter) : TTAdNative.RewardVideoAdListener {
        override fun onError(code: Int, message: String?) {
            adListener.onAdLoadFail(buildAdInfoOf(adParameter), "code=${code},msg=${message}")
        }

        override fun onRewardVideoCached() {
            // 不需要
        }

        override fun onRewardVideoCached(rewardVideoAd: TTRewardVideoAd?) {
            // 缓存
            if (rewardVideoAd != null) {
                this@GroMoreAdapter.rewardVideoAd = rewardVideoAd
            }
            // 回调加载完成
            adListener.onAdLoad(buildAdInfoOf(adParameter))
        }

        override fun onRewardVideoAdLoad(rewardVideoAd: TTRewardVideoAd?) {
            // 缓存
            if (rewardVideoAd != null) {
                this@GroMoreAdapter.rewardVideoAd = rewardVideoAd
            }
        }
    }

    inner class FullScreenInteractionListener(private val adParameter: AdConfig.AdParameter) : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        /**
         * Reported as the reward flag on close. Example: show then complete gives true, while
         * show, complete, then skip gives false.
         */
        private var rewarded = false
        override fun onAdShow() {
            // Each show starts with the flag cleared, so state from an earlier display does not
            // carry over.
            rewarded = false
            // 回调展示
            adListener.onAdShow(buildAdInfoOf(adParameter))
        }

        override fun onAdVideoBarClick() {
            // 回调点击
            adListener.onAdClick(buildAdInfoOf(adParameter))
        }

        override fun onAdClose() {
            // 回调关闭
            adListener.onAdClose(buildAdInfoOf(adParameter), rewarded)
        }

        override fun onVideoComplete() {
            // 播放完成
            rewarded = true
        }

        /**
         * A skip clears any completion recorded earlier in the same show.
         */
        override fun onSkippedVideo() {
            // 跳过视频播放
            rewarded = false
        }

    }

    inner class RewardInteractionListener(private val adParameter: AdConfig.AdParameter) : TTRewardVideoAd.RewardAdInteractionListener {
        // 是否已奖励
        private var rewarded = false

        override fun onAdShow() {
            // The flag is reset on show, so only a reward arriving during this display counts.
            rewarded = false
            // 回调展示
            adListener.onAdShow(buildAdInfoOf(adParameter))
        }

        override fun onAdVideoBarClick() {
            // 回调点击
            adListener.onAdClick(buildAdInfoOf(adParameter))
        }

        override fun onAdClose() {
            // 清除缓存的广告
            rewardVideoAd = null
            // 关闭回调
            adListener.onAdClose(buildAdInfoOf(adParameter), rewarded)
        }

        override fun onVideoComplete() {
            // 不需要
        }

        override fun onVideoError() {
            // 回调播放错误
            adListener.onAdShowFail(buildAdInfoOf(adParameter), "error")
        }

        override fun onSkippedVideo() {
            // 不需要
        }

        /**
         * Verification results are ignored; only onRewardArrived sets the reward.
         */
        override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?, code: Int, msg: String?) {
            // 视频广告有效性校验结果
        }

        override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extra: Bundle?) {
            // An invalid reward leaves the flag as it is, so close reports false unless a valid
            // reward arrived during this show.
            if (isRewardValid) {
                // 已奖励
                rewarded = true
            }
        }
    }
}
