/*
 * Base class that ad network adapters extend: subclasses supply the load, readiness and show
 * calls, and this code routes events, tracks loads and schedules preloading. SDK events arrive on
 * adListener, which passes each one to the per-show listener stored in TempLifeContainer and then
 * to every registered listener. It then updates loadedStates, drops containers and schedules
 * reloads. A load goes through loadAdWithCallback, which records the type in loadingTypes, keeps
 * its callback and posts a timeout message. Preloading starts only after both
 * InitListener.onSuccess and onCreate have run, in either order.
 */
package com.app.ad.adapter

import adapter.AdAdapter
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.ViewGroup
import androidx.annotation.CallSuper
import com.app.ad.AppAd
import com.app.ad.info.AdInfo
import com.app.ad.info.SceneInfo
import com.app.ad.manager.TempLifeContainer
import event.Analytics
import event.EventKeys
import event.Params
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import listener.AdEventListener
import listener.AdInitListener
import listener.LoadCallback
import app.manager.ActivityManager
import app.manager.DelayedManager
import types.AdType
import app.util.Logger

/**
 * The show entry points create the TempLifeContainer entry that later events for that type are
 * matched against, so they must run before the SDK can raise events for that show.
 */
abstract class BaseAdAdapter : AdAdapter<AdInfo> {
    val adListener = AdEventDispatcher()
    /**
     * Copy-on-write, so adding or removing listeners from another thread or inside a callback does
     * not disturb a dispatch that is already iterating.
     */
    private val listeners = CopyOnWriteArrayList<AdEventListener<AdInfo>>()//监听器集合
    /**
     * A type is present from a successful loadAd call until its result or its timeout arrives.
     * While it is present, further loadAdWithCallback calls answer false at once and start no
     * second load.
     */
    private val loadingTypes = mutableListOf<String>()//正在加载的广告(需要配置loadTimeOut)
    /**
     * Holds at most one callback per ad type, and each entry is removed right after it is called.
     */
    private val callbacks = LinkedHashMap<String, LoadCallback>()//加载广告的回调
    val initListener = InitListener()//初始化监听
    /**
     * initialized is set by InitListener.onSuccess and created by onCreate. Neither flag is ever
     * reset here.
     */
    private var initialized = AtomicBoolean(false)
    private var created = AtomicBoolean(false)
    /**
     * Uses the main looper, so the splash fallback close and the load timeouts run on the main
     * thread whichever thread posted them.
     */
    private val handler = Handler(Looper.getMainLooper(), Handler.Callback {
        when (it.what) {
            MSG_WHAT_SPLASH_CLOSE_MONI -> {
                //开屏广告超时未关闭,模拟关闭
                adListener.onAdClose(AdInfo().apply {
                    // Only the type is set, so dispatchAdEvent picks the splash container of
                    // whichever activity is current when the message fires.
                    this.type = "splash"
                }, false)
            }

            MSG_WHAT_LOAD_AD_TIME_OUT -> {
                // obj is the type string posted by loadAdWithCallback, which is the same key used
                // in loadingTypes and callbacks.
                val key = it.obj as String
                Logger.logAd("加载广告超时:${AppAd.settings.loadTimeOut}s")
                //加载广告超时
                loadingTypes.remove(key)
                // The waiting callback gets false and is dropped, and the type leaves loadingTypes
                // so a later request can load again. loadedStates is left untouched.
                callbacks[key]?.onResult(false)
                callbacks.remove(key)
            }
        }
        return@Callback true
    })

    companion object {
        /**开屏广告模拟关闭**/
        const val MSG_WHAT_SPLASH_CLOSE_MONI = 1002

        /**加载广告超时**/
        const val MSG_WHAT_LOAD_AD_TIME_OUT = 1001
    }

    /**分发广告事件给场景监听和所有监听器**/
    private fun dispatchAdEvent(info: AdInfo, l: (AdEventListener<AdInfo>) -> Unit) {
        val type = info.type
        val nowActivity = ActivityManager.nowActivity
        // Only splash is looked up per activity, as "splash_" plus the activity key. Every other
        // type, banner included, is looked up by the bare type string.
        val key = if (type == "splash" && nowActivity != null) {
            buildKey(type, ActivityManager.run { nowActivity.activityKey() })
        } else {
            type
        }
        val temp = TempLifeContainer.get(key)
        // sceneInfo is always overwritten, and becomes null when no container exists for the key.
        info.sceneInfo = temp?.mSceneInfo
        temp?.mListener?.let { l(it) }
        // The scene listener runs first, then a copy of the registered listeners, so changes made
        // inside a callback only affect the next event.
        val snapshot = mutableListOf<AdEventListener<AdInfo>>()
        snapshot.addAll(listeners)
        snapshot.forEach { l(it) }
    }

    /**判断是否能展示横幅**/
    override fun canShowBanner(context: Context): Boolean {
        return isBannerReady(context)
    }

    /**判断对应类型广告是否能展示**/
    override fun canShowByType(context: Context, @AdType adType: String): Boolean {
        // Only SDK readiness is checked here, not loadedStates. Any type outside the five names
        // gives false.
        when (adType) {
            "splash" -> return isSplashReady(context)
            "banner" -> return isBannerReady(context)
            "interstitial" -> return isInterstitialReady(context)
            "video" -> return isVideoReady(context)
            "interstitial_video" -> return isInterstitialVideoReady(context)
            else -> return false
        }
    }

    /**加载广告结果监听**/
    inner class AdEventDispatcher : AdEventListener<AdInfo> {
        override fun onAdClick(adInfo: AdInfo) {
            dispatchAdEvent(adInfo) { it.onAdClick(adInfo) }
        }

        override fun onAdLoadStart(adInfo: AdInfo) {
            dispatchAdEvent(adInfo) { it.onAdLoadStart(adInfo) }
        }

        override fun onAdRevenuePaid(adInfo: AdInfo) {
            dispatchAdEvent(adInfo) { it.onAdRevenuePaid(adInfo) }
        }

        override fun onAdReward(adInfo: AdInfo) {
            dispatchAdEvent(adInfo) { it.onAdReward(adInfo) }
        }

        override fun onAdShow(adInfo: AdInfo) {
            dispatchAdEvent(adInfo) { it.onAdShow(adInfo) }
        }

        override fun onAdClose(adInfo: AdInfo, reward: Boolean) {
            dispatchAdEvent(adInfo) { it.onAdClose(adInfo, reward) }
            //移除广告
            if (adInfo.type == "banner" || adInfo.type == "splash") {
                // Any banner or splash close cancels the pending fallback message, so a real
                // splash close prevents the simulated one.
                handler.removeMessages(MSG_WHAT_SPLASH_CLOSE_MONI)//取消延迟回调
                //横幅广告关闭,单独缓存,明确指定
                val activity = ActivityManager.nowActivity
                if (activity != null) {
                    TempLifeContainer.destroy(buildKey(adInfo.type, ActivityManager.run { activity.activityKey() }))
                }
            } else {
                TempLifeContainer.destroy(adInfo.type)
            }
            // A close uses the ad up: the type is marked not loaded and a reload is requested.
            // That request does nothing for banner and splash.
            setLoaded(adInfo.type, false)
            preloadIfNeeded(adInfo.type)
        }

        /**当对应广告类型加载失败不准使用**/
        fun setLoaded(@AdType s: String, loaded: Boolean) {
            loadedStates[s] = loaded
        }

        /**获取加载结果**/
        val loadedStates = mutableMapOf<String, Boolean>()

        /**获取加载结果是否可用**/
        fun isLoaded(@AdType adType: String): Boolean {
            // A missing entry and false both mean not loaded. A type counts as loaded from
            // onAdLoad until the next close, play failure or show failure. onAdLoadFail alone does
            // not clear it.
            return loadedStates.containsKey(adType) && loadedStates[adType] ?: false
        }

        override fun onAdLoad(adInfo: AdInfo) {
            dispatchAdEvent(adInfo) { it.onAdLoad(adInfo) }
            // Listeners are called before the flag is set, so an isLoaded check made inside their
            // onAdLoad still sees the old value.
            setLoaded(adInfo.type, true)
            notifyLoadResult(true, adInfo)
        }

        /**
         * Settles a pending load: the callback stored for this type is called once with the result
         * and removed, and the type leaves loadingTypes.
         */
        fun notifyLoadResult(success: Boolean, adInfo: AdInfo) {
            handler.removeMessages(MSG_WHAT_LOAD_AD_TIME_OUT, normalizeAdType(adInfo.type))
            loadingTypes.remove(adInfo.type)
            callbacks[adInfo.type]?.onResult(success)
            callbacks.remove(adInfo.type)
            // Success drops any retry queued in DelayedManager under this type, while failure asks
            // preloadIfNeeded for another attempt.
            if (success) {
                //成功,不需要加载了
                DelayedManager.removeKey(adInfo.type)
            } else {
                //加载失败,重新延迟触发加载
                preloadIfNeeded(adInfo.type)
            }
        }

        override fun onAdLoadFail(info: AdInfo, msg: String?) {
            dispatchAdEvent(info) { it.onAdLoadFail(info, msg) }
            // A load failure neither clears loadedStates nor settles the stored callback, so that
            // callback waits for the timeout or a later result.
            preloadIfNeeded(info.type)
        }

        override fun onAdPlayFail(adInfo: AdInfo, msg: String?) {
            // Like a close, this removes the container (per activity for banner and splash) and
            // marks the type not loaded. It leaves any stored load callback unsettled.
            dispatchAdEvent(adInfo) { it.onAdPlayFail(adInfo, msg) }
            //移除广告
            if (adInfo.type != "banner" && adInfo.type != "splash") {
                TempLifeContainer.destroy(adInfo.type)
            } else {
                //横幅广告关闭,单独缓存,明确指定
                val activity = ActivityManager.nowActivity
                if (activity != null) {
                    val activityKey = ActivityManager.run { activity.activityKey() }
                    if (activityKey != null) {
                        TempLifeContainer.destroy(buildKey(adInfo.type, activityKey))
                    }
                }
            }
            setLoaded(adInfo.type, false)
            preloadIfNeeded(adInfo.type)
        }

        override fun onAdShowFail(info: AdInfo, msg: String?) {
            // Only splash is destroyed per activity here. A banner show failure destroys the bare
            // "banner" key.
            dispatchAdEvent(info) { it.onAdShowFail(info, msg) }
            //销毁容器
            if (info.type == "splash") {
                val activity = ActivityManager.nowActivity
                if (activity != null) {
                    val activityKey = ActivityManager.run { activity.activityKey() }
                    if (activityKey != null) {
                        TempLifeContainer.destroy(buildKey(info.type, activityKey))
                    }
                }
            } else {
                TempLifeContainer.destroy(info.type)
            }
            // A show failure uses the ad up, as a close does. It also settles any pending load
            // request with false and schedules a reload.
            setLoaded(info.type, false)
            notifyLoadResult(false, info)
        }
    }

    /**SDK初始化监听**/
    inner class InitListener : AdInitListener {
        override fun onSuccess() {
            Logger.logAd("初始化成功")
            // The flag must be set before preloadAllTypes, since preloadIfNeeded checks it;
            // preloading still waits for onCreate if that has not run yet.
            initialized.set(true)
            Params().apply { this.values.put(EventKeys.Module.SDK, EventKeys.Module.ModuleName.AD) }.run {
                Analytics.postEventWithParams("sys.sdk", "onInitSuccess", this)
            }
            preloadAllTypes()
        }

        /**
         * Failure leaves initialized false, so preloadIfNeeded stays a no-op; nothing here retries
         * initialization.
         */
        override fun onFail(msg: String?) {
            Logger.logAd("初始化失败:$msg")
            Params().apply {
                this.values.put(EventKeys.Module.SDK, EventKeys.Module.ModuleName.AD)
                this.values.put(EventKeys.Module.OBJECT, msg)
            }.run {
                Analytics.postEventWithParams("sys.sdk", "onInitFail", this)
            }
        }
    }

    /**加载所有广告**/
    private fun preloadAllTypes() {
        // The config check runs before any preload request. Banner and splash are not preloaded.
        getConfig().check()
        preloadIfNeeded("video")
        preloadIfNeeded("interstitial")
        preloadIfNeeded("interstitial_video")
    }

    /**当广告类型发生变化**/
    override fun onAdTypeChanged(type: String) {
        //Ignore
    }

    /**
     * Overrides must call super, or created stays false and preloadIfNeeded never schedules
     * anything.
     */
    @CallSuper
    override fun onCreate(activity: Activity) {
        created.set(true)
        preloadAllTypes()
    }

    /**
     * Only the destroyed activity's banner and splash containers are dropped. Unlike
     * destroyBanner, no view is passed to destroyBannerView.
     */
    override fun onDestroy(activity: Activity) {
        //移除当前页面的横幅和开屏容器
        val activityKey = ActivityManager.run { activity.activityKey() }
        val buildKeyBanner = buildKey("banner", activityKey)
        val buildKeySplash = buildKey("splash", activityKey)
        TempLifeContainer.destroy(buildKeyBanner)
        TempLifeContainer.destroy(buildKeySplash)
    }

    /**
     * True only when the SDK reports ready and loadedStates is true. For example, if the SDK
     * reports ready but the last ad was closed, this returns false and queues a preload.
     */
    override fun canShowInterstitialVideo(context: Context): Boolean {
        val nowReady = isInterstitialVideoReady(context)
        val loaded = adListener.isLoaded("interstitial_video")
        val can = nowReady && loaded
        if (!can) {
            preloadIfNeeded("interstitial_video")
        }
        return can
    }

    /**
     * Same rule as canShowInterstitialVideo, for video.
     */
    override fun canShowVideo(context: Context): Boolean {
        val nowReady = isVideoReady(context)
        val loaded = adListener.isLoaded("video")
        val can = nowReady && loaded
        if (!can) {
            preloadIfNeeded("video")
        }
        return can
    }

    /**
     * Same rule as canShowInterstitialVideo, for interstitial.
     */
    override fun canShowInterstitial(context: Context): Boolean {
        val nowReady = isInterstitialReady(context)
        val loaded = adListener.isLoaded("interstitial")
        val can = nowReady && loaded
        if (!can) {
            preloadIfNeeded("interstitial")
        }
        return can
    }

    /**
     * Splash, like banner, checks only SDK readiness: no loadedStates check and no preload.
     */
    override fun canShowSplash(context: Context): Boolean {
        return isSplashReady(context)
    }

    override fun getActivityContext(context: Context, activity: Activity): Context {
        return context
    }

    override fun isInitialized(): Boolean {
        return initialized.get()
    }

    /**
     * Returns the type unchanged. It is applied both when a timeout is posted and when one is
     * removed.
     */
    private fun normalizeAdType(adType: String): String {
        return adType
    }

    /**
     * For example, buildKey("banner", "Main") gives "banner_Main".
     */
    private fun buildKey(type: String, tag: String) = type + "_" + tag
    /**
     * Returns the ViewGroup that showBanner recorded for the current activity, or null when there
     * is no current activity or no container.
     */
    fun getBannerView(): ViewGroup? {
        val nowActivity = ActivityManager.nowActivity
        if (nowActivity != null) {
            val buildKey = buildKey("banner", ActivityManager.run { nowActivity.activityKey() })
            val temp = TempLifeContainer.get(buildKey)
            return temp?.containerView
        }
        return null
    }
    fun getSplashView(): ViewGroup? {
        val nowActivity = ActivityManager.nowActivity
        if (nowActivity != null) {
            val buildKey = buildKey("splash", ActivityManager.run { nowActivity.activityKey() })
            val temp = TempLifeContainer.get(buildKey)
            return temp?.containerView
        }
        return null
    }

    /**
     * The container is created before showBannerAd so getBannerView and destroyBanner can find the
     * view. It stays in place even when showBannerAd returns false, and it has no listener.
     */
    override fun showBanner(context: Context, viewGroup: ViewGroup?, sceneInfo: SceneInfo): Boolean {
        val nowActivity = ActivityManager.nowActivity
        if (nowActivity != null) {
            //创建容器:填充bannerView上到viewGroup中
            val activityKey = ActivityManager.run { nowActivity.activityKey() }
            val tempLifeData = TempLifeContainer.create(
                buildKey("banner", activityKey),
                sceneInfo,
                null
            )
            tempLifeData.containerView = viewGroup
            return showBannerAd(context, viewGroup, sceneInfo)
        }
        return false
    }

    /**
     * Passes straight to showBannerInView without creating a container, so getBannerView and
     * destroyBanner do not see this view.
     */
    override fun showNative(context: Context, viewGroup: ViewGroup, sceneInfo: SceneInfo): Boolean {
        return showBannerInView(context, viewGroup, sceneInfo)
    }

    /**
     * No container is created, so events for this splash reach only the registered listeners,
     * unless a container remains from an earlier show.
     */
    override fun showSplash(context: Context, sceneInfo: SceneInfo) {
        showSplashAd(context, sceneInfo)
    }

    /**
     * Removing first keeps one entry per equal listener and moves a re-added listener to the end
     * of the dispatch order.
     */
    final override fun addListener(listener: AdEventListener<AdInfo>) {
        listeners.remove(listener)//去掉多次添加的问题
        listeners.add(listener)
    }

    final override fun removeListener(listener: AdEventListener<AdInfo>) {
        listeners.remove(listener)
    }

    final override fun clearListeners() {
        listeners.clear()
    }

    /**
     * The container is created before the show call, so events the SDK raises during
     * showInterstitialAd already reach the given listener.
     */
    override fun showInterstitialWithListener(
        context: Context,
        sceneInfo: SceneInfo,
        listener: AdEventListener<AdInfo>
    ): Boolean {
        //创建临时容器,保存场景和监听
        TempLifeContainer.create("interstitial", sceneInfo, listener)
        return showInterstitialAd(context, sceneInfo)
    }

    override fun showInterstitialVideoWithListener(
        context: Context,
        sceneInfo: SceneInfo,
        listener: AdEventListener<AdInfo>
    ): Boolean {
        //创建临时容器,保存场景和监听
        TempLifeContainer.create("interstitial_video", sceneInfo, listener)
        return showInterstitialVideoAd(context, sceneInfo)
    }

    override fun showVideoWithListener(context: Context, sceneInfo: SceneInfo, listener: AdEventListener<AdInfo>): Boolean {
        //创建临时容器,保存场景和监听
        TempLifeContainer.create("video", sceneInfo, listener)
        return showVideoAd(context, sceneInfo)
    }

    /**
     * The fallback close is posted before the show. If no banner or splash close arrives within
     * 8000 ms, the handler dispatches onAdClose for splash.
     */
    override fun showSplashWithListener(context: Context, sceneInfo: SceneInfo, listener: AdEventListener<AdInfo>): Boolean {
        val nowActivity = ActivityManager.nowActivity
        if (nowActivity != null) {
            //主要是用来拿到回调,创建临时容器
            ActivityManager.run { nowActivity.activityKey() }.let {
                //8s后,如果广告未关闭,模拟关闭
                handler.sendEmptyMessageDelayed(MSG_WHAT_SPLASH_CLOSE_MONI, 8000)
                // Keyed by "splash" plus the activity key, which is the key dispatchAdEvent looks
                // up to find this listener.
                TempLifeContainer.create(buildKey("splash", it), sceneInfo, listener)
                return showSplashScreen(context, sceneInfo)
            }
        }
        // With no current activity, no container or fallback message is created.
        return false
    }

    /**
     * Example: with video neither ready nor loading, the callback is stored, loadAd returns true,
     * video joins loadingTypes and a timeout is posted. Whichever comes first, a result through
     * notifyLoadResult or the timeout, answers the callback.
     */
    override fun loadAdWithCallback(context: Context, adType: String, callback: LoadCallback?) {
        //移除超时
        handler.removeMessages(MSG_WHAT_LOAD_AD_TIME_OUT, normalizeAdType(adType))
        // SDK readiness alone answers true here without loading, even when loadedStates for the
        // type is false.
        if (canShowByType(context, adType)) {
            //已经加载
            callback?.onResult(true)
        } else {
            if (loadingTypes.contains(adType)) {
                //正在加载
                //不替换:多次调用,会回调第一次的
                callback?.onResult(false)
            } else {
                //准备加载
                //加载新的返回,替换同类一起返回
                callbacks.let {
                    // A null callback clears any stale stored callback, so the result of this load
                    // is reported to no one.
                    if (callback != null) {
                        it[adType] = callback
                    } else {
                        it.remove(adType)
                    }
                }
                // false means no load started, so no timeout is posted and the type is not marked
                // as loading.
                val loadAd = loadAd(context, adType)
                if (loadAd) {
                    loadingTypes.add(adType)
                    Message().let {
                        it.what = MSG_WHAT_LOAD_AD_TIME_OUT
                        it.target = handler
                        it.obj = normalizeAdType(adType)
                        // loadTimeOut is in seconds; for example, 15 delays the message by 15000
                        // ms.
                        handler.sendMessageDelayed(it, AppAd.settings.loadTimeOut * 1000L)
                    }
                } else {
                    //加载失败,直接回调
                    callback?.onResult(false)
                }
            }
        }
    }

    //广告初始化完成后才能进行加载
    private fun preloadIfNeeded(adType: String) {
        // Returns without scheduling when ads are disabled, the config has no parameter for the
        // type, or initialization or onCreate has not happened yet.
        if (!AppAd.isEnabled()) {
            return
        }
        val param = getConfig().getParameter(adType)
        val canPreload = param != null && initialized.get() && created.get()
        if (!canPreload) {
            return
        }
        // Only the three full-screen types are scheduled; banner and splash do nothing here.
        when (adType) {
            "video", "interstitial", "interstitial_video" -> {
                // The block runs later through DelayedManager under the type as its key, the same
                // key notifyLoadResult removes on success. Conditions are checked again at run
                // time because the ad may have loaded in the meantime.
                DelayedManager.runWithRetry(adType) {
                    val activity = ActivityManager.homeActivity
                    // Uses the home activity, not the current one, as the context. With no home
                    // activity, that attempt loads nothing.
                    if (activity != null) {
                        val canShowByType = canShowByType(activity, adType)
                        if (!canShowByType && !adListener.isLoaded(adType)) {
                            loadAdWithCallback(activity, adType, null)
                        }
                    }
                }
            }
        }
    }

    /**加载广告**/
    abstract fun loadAd(context: Context, @AdType adType: String): Boolean

    /**加载广告是否就绪**/
    abstract override fun isBannerReady(context: Context): Boolean
    abstract override fun isVideoReady(context: Context): Boolean
    abstract override fun isInterstitialReady(context: Context): Boolean
    abstract override fun isSplashReady(context: Context): Boolean
    abstract override fun isInterstitialVideoReady(context: Context): Boolean

    /**显示广告,调用各个第三方进行展示**/
    abstract fun showBannerAd(context: Context, viewGroup: ViewGroup?, sceneInfo: SceneInfo): Boolean
    abstract fun showBannerInView(context: Context, viewGroup: ViewGroup?, sceneInfo: SceneInfo): Boolean

    /**开屏广告(带监听)**/
    abstract fun showSplashScreen(context: Context, sceneInfo: SceneInfo): Boolean

    /**开屏广告**/
    abstract fun showSplashAd(context: Context, sceneInfo: SceneInfo)

    /**视频广告**/
    abstract fun showVideoAd(context: Context, sceneInfo: SceneInfo): Boolean

    /**插屏广告**/
    abstract fun showInterstitialAd(context: Context, sceneInfo: SceneInfo): Boolean

    /**插屏视频广告**/
    abstract fun showInterstitialVideoAd(context: Context, sceneInfo: SceneInfo): Boolean

    /**横幅广告销毁**/
    abstract fun destroyBannerView(context: Context, bannerView: ViewGroup?)

    override fun destroyBanner(context: Context) {
        val nowActivity = ActivityManager.nowActivity
        if (nowActivity != null) {
            val activityKey = ActivityManager.run { nowActivity.activityKey() }
            val buildKey = buildKey("banner", activityKey)
            val temp = TempLifeContainer.get(buildKey)
            // The SDK view is torn down only when a container exists, while the key is destroyed
            // in every case.
            if (temp != null) {
                destroyBannerView(context, temp.containerView)
            }
            TempLifeContainer.destroy(buildKey)
        }
    }
}
