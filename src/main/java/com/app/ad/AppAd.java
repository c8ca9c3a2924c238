/*
 * Routes an app's ad requests through one static facade. A single AdAdapter does the loading and
 * showing; it is chosen at init from config or a fixed fallback list, and otherwise stays a no-op
 * adapter. An optional IAdController can veto a show for a scene unless that scene is marked
 * must-be. Each show method runs its canShow check (controller policy, then adapter readiness),
 * may log an "ad_call" analytics event, then asks the adapter to show and wraps the caller's
 * callback in a listener. EventTracker, attached by init, turns adapter events into debug logs,
 * gated analytics events and controller notifications, while the activity lifecycle calls count
 * resumed activities to decide when a splash ad reappears.
 */
package com.app.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.CoreSdk;
import app.manager.DelayedManager;
import app.util.DeviceUtil2;
import app.util.Logger;
import util.SdkConfig;
import types.AdType;

import com.app.ad.controller.IAdController;
import com.app.ad.info.AdInfo;
import com.app.ad.info.EventOLConfig;
import com.app.ad.info.SceneInfo;
import com.app.ad.manager.AdConfigManager;

import event.Analytics;
import event.EventKeys;
import event.Params;

import callback.AdCallback;
import listener.AdEventListener;
import listener.LoadCallback;
import callback.RewardCallback;
import callback.SplashCallback;

import adapter.AdAdapter;
import adapter.NoOpAdapter;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告
 */
public class AppAd {
    /**
     * Starts as a NoOpAdapter so calls made before init reach a non-null adapter. initAdapter
     * replaces it only while it is still a NoOpAdapter, so an adapter passed to setAdapter before
     * init is kept.
     */
    public static AdAdapter<AdInfo> adapter = new NoOpAdapter();
    /**
     * When null, every canShow check skips policy and relies on adapter readiness alone.
     */
    @Nullable
    public static IAdController controller;
    /**
     * Its get() result supplies the per-event flags that gate the optional analytics events in
     * EventTracker and in the show methods.
     */
    public static final EventOLConfig eventConfig = new EventOLConfig();
    /**
     * init flips this once with getAndSet, so a second or concurrent init call finds it already
     * true and does nothing.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    public static final Settings settings = new Settings();

    /**
     * Incremented in onResume and decremented in onPause. onResume treats a value of zero or
     * below, together with splashOnResume, as the condition for showing a splash.
     */
    public static int activityCount = 0;
    /**
     * Stays true only until the first onResume completes, so the launch resume never triggers the
     * splash.
     */
    public static boolean firstResume = true;
    /**
     * When true, onResume may call showSplash with no callback, as traced on onResume.
     */
    public static boolean splashOnResume = false;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void onAdClickHook(AdInfo info) {

    }

    public static void onAdLoadHook(AdInfo info) {

    }

    public static void onAdShowHook(AdInfo info) {

    }

    public static void onAdRewardHook(AdInfo info) {

    }

    public static class EventTracker implements AdEventListener<AdInfo> {

        /**
         * Builds one parameter set from the AdInfo and sends it under the given event name. Scene
         * id and ad id are added only when the info carries a SceneInfo. Type, provider, unit
         * code, the mediation SDK name from CoreSdk and the revenue price are always added.
         */
        public final void trackEvent(String event, AdInfo info) {
            Params.Builder builder = new Params.Builder();
            SceneInfo sceneInfo = info.getSceneInfo();
            if (sceneInfo != null) {
                builder.put(EventKeys.AdParams.SCENE_ID, sceneInfo.getSceneId());
                builder.put(EventKeys.AdParams.AD_ID, sceneInfo.getAdId());
            }
            builder.put(EventKeys.AdParams.AD_TYPE, info.getType());
            builder.put(EventKeys.AdParams.AD_PROVIDER, info.getPlatform());
            builder.put(EventKeys.AdParams.AD_UNIT, info.getCode());
            builder.put(EventKeys.AdParams.AD_MEDIATION, CoreSdk.getAdSdk());
            builder.put(EventKeys.AdParams.REVENUE, info.getRevenuePrice());
            Analytics.logAdEvent(event, builder.params);
        }

        /**
         * Clicks are tracked whenever tracking is enabled, with no per-event flag from
         * eventConfig.
         */
        @Override
        public void onAdClick(@NonNull AdInfo info) {
            if (CoreSdk.isDebug()) {
                Logger.logAd("【onAdClick】" + getAdapter().getAdapterName() + ":type=" + info.getType() + ",platform=" + info.getPlatform());
            }
            if (SdkConfig.isTrackEnabled()) {
                trackEvent("ad_click", info);
            }
        }

        /**
         * Unlike clicks, a load event also needs the onAdLoad flag from eventConfig to be tracked.
         */
        @Override
        public void onAdLoad(@NonNull AdInfo info) {
            if (CoreSdk.isDebug()) {
                Logger.logAd("【onAdLoad】" + getAdapter().getAdapterName() + ":type=" + info.getType() + ",platform=" + info.getPlatform());
            }
            if (SdkConfig.isTrackEnabled() && getEventConfig().get().onAdLoad) {
                trackEvent("ad_load", info);
            }
        }

        /**
         * The error text goes only to the debug log; trackEvent sends just the AdInfo fields.
         */
        @Override
        public void onAdLoadFail(@NonNull AdInfo info, @Nullable String error) {
            if (CoreSdk.isDebug()) {
                Logger.logAdError("【onAdLoadFail】" + getAdapter().getAdapterName() + ":type=" + info.getType() + ",platform=" + info.getPlatform() + '\n' + error);
            }
            if (SdkConfig.isTrackEnabled() && getEventConfig().get().onAdLoadFail) {
                trackEvent("ad_load_fail", info);
            }
        }

        /**
         * Gated by the onAdLoadStart flag in the same way as load and load-failure events.
         */
        @Override
        public void onAdLoadStart(@NonNull AdInfo info) {
            if (CoreSdk.isDebug()) {
                Logger.logAd("【onAdLoadStart】" + getAdapter().getAdapterName() + ":type=" + info.getType() + ",platform=" + info.getPlatform());
            }
            if (SdkConfig.isTrackEnabled() && getEventConfig().get().onAdLoadStart) {
                trackEvent("ad_load_start", info);
            }
        }

        /**
         * Besides tracking, every show is passed to the controller when one is set. The controller
         * therefore sees shows started by any caller, not only those made through the show methods
         * of this class.
         */
        @Override
        public void onAdShow(@NonNull AdInfo info) {
            if (CoreSdk.isDebug()) {
                Logger.logAd("【onAdShow】" + getAdapter().getAdapterName() + ":type=" + info.getType() + ",platform=" + info.getPlatform() + ",code=" + info.getCode());
            }
            if (SdkConfig.isTrackEnabled()) {
                trackEvent("ad_show", info);
            }
            IAdController controller = getController();
            if (controller != null) {
                controller.onAdShow(info);
            }
        }

        /**
         * Reported under the same "ad_error" name and the same onAdError flag as onAdError, so
         * analytics records a show failure and a general error under one event.
         */
        @Override
        public void onAdShowFail(@NonNull AdInfo info, @Nullable String error) {
            if (CoreSdk.isDebug()) {
                Logger.logAdError("【onAdShowFail】" + getAdapter().getAdapterName() + ":type=" + info.getType() + ",platform=" + info.getPlatform() + '\n' + error);
            }
            if (SdkConfig.isTrackEnabled() && getEventConfig().get().onAdError) {
                trackEvent("ad_error", info);
            }
        }

        /**
         * Close events of type "video" are not tracked. For other types the event is "ad_ok" when
         * rewardVerify is true and "ad_cancel" otherwise. The controller is then told of the
         * close, and for a banner it can ask for removal through hideBanner.
         */
        @Override
        public void onAdClose(@NonNull AdInfo info, boolean rewardVerify) {
            if (CoreSdk.isDebug()) {
                Logger.logAd("【onAdClose】" + getAdapter().getAdapterName() + ":" + rewardVerify + ",type=" + info.getType() + ",platform=" + info.getPlatform());
            }
            if (SdkConfig.isTrackEnabled() && !"video".equals(info.getType())) {
                trackEvent(rewardVerify ? "ad_ok" : "ad_cancel", info);
            }
            IAdController controller = getController();
            if (controller != null) {
                controller.onAdClose(info);
                // Banner removal needs both a set controller and its consent; with no controller
                // the banner is left in place.
                if ("banner".equals(info.getType()) && controller.canCloseBanner()) {
                    AppAd.hideBanner(CoreSdk.getContext());
                }
            }
        }

        @Override
        public void onAdError(@NonNull AdInfo info, @Nullable String error) {
            if (CoreSdk.isDebug()) {
                Logger.logAdError("【onAdError】" + getAdapter().getAdapterName() + ":type=" + info.getType() + ",platform=" + info.getPlatform() + '\n' + error);
            }
            if (SdkConfig.isTrackEnabled() && getEventConfig().get().onAdError) {
                trackEvent("ad_error", info);
            }
        }

        /**
         * Revenue events skip the debug log and every eventConfig flag; they are tracked whenever
         * tracking is enabled.
         */
        @Override
        public void onAdRevenuePaid(@NonNull AdInfo info) {
            if (SdkConfig.isTrackEnabled()) {
                trackEvent("ad_revenue", info);
            }
        }
    }

    public static void onAppInit(Application application) {

    }

    public static void onCreate(Activity activity) {
        adapter.onCreate(activity);
    }

    /**
     * Worked case: at launch firstResume is true, so there is no splash and activityCount goes
     * from 0 to 1. After onPause the count is 0. On the next onResume firstResume is false and the
     * count is 0, so showSplash runs if splashOnResume is set, and the count returns to 1. The
     * adapter is always notified first.
     */
    public static void onResume(Activity activity) {
        adapter.onResume(activity);
        if (!firstResume) {
            if (activityCount <= 0 && splashOnResume) {
                showSplash(activity, null);
            }
        }
        // Cleared only after the check above, which is why the very first resume can never show
        // the splash.
        firstResume = false;
        activityCount++;
    }

    public static void onPause(Activity activity) {
        adapter.onPause(activity);
        activityCount--;
    }

    public static void onDestroy(Activity activity) {
        adapter.onDestroy(activity);
    }

    /**
     * 检查是否可以显示横幅广告
     *
     * @param context 上下文
     * @param scene   广告场景信息
     * @return 如果可以显示横幅广告，则返回true；否则返回false
     */
    public static boolean canShowBanner(Context context, @NonNull SceneInfo scene) {
        // The field is read once into a local so the null check and the policy call use the same
        // object. A must-be scene skips the policy, but the banner must still report ready through
        // hasBanner.
        IAdController controller = AppAd.controller;
        if (!scene.isMustBe() && controller != null) {
            if (!controller.canShowBanner(scene)) {
                Logger.logAd("【canShowBanner】" + adapter.getAdapterName() + ":false:不满足广告策略控制器条件");
                return false;
            }
        }
        return hasBanner(context);
    }

    /**
     * 检查是否可以显示默认横幅广告
     *
     * @param context 上下文
     * @return 如果可以显示横幅广告，则返回true；否则返回false
     */
    public static boolean canShowBannerDefault(Context context) {
        return canShowBanner(context, new SceneInfo());
    }

    /**
     * 检查是否可以显示原生广告
     *
     * @param context 上下文
     * @return 如果可以显示原生广告，则返回true；否则返回false
     */
    public static boolean canShowNativeDefault(Context context) {
        return canShowNative(context, new SceneInfo());
    }

    /**
     * 检查是否可以显示原生广告
     *
     * @param context 上下文
     * @param scene   广告场景信息
     * @return 如果可以显示原生广告，则返回true；否则返回false
     */
    public static boolean canShowNative(Context context, @NonNull SceneInfo scene) {
        // Only the controller's policy is checked here and the adapter is never asked about
        // readiness. With no controller, or with a must-be scene, this returns true.
        IAdController controller = AppAd.controller;
        if (!scene.isMustBe() && controller != null) {
            if (!controller.canShowNative(scene)) {
                Logger.logAd("【canShowNative】" + adapter.getAdapterName() + ":false:不满足广告策略控制器条件");
                return false;
            }
        }
        return true;
    }

    /**
     * 检查当前是否可以显示默认插屏广告
     *
     * @param context 上下文
     * @return 如果可以显示插屏广告，则返回true；否则返回false
     */
    public static boolean canShowInterstitialDefault(Context context) {
        return canShowInterstitial(context, new SceneInfo());
    }

    /**
     * 检查是否可以显示插屏广告
     *
     * @param context 上下文
     * @param scene   广告场景信息
     * @return 如果可以显示插屏广告，则返回true；否则返回false
     */
    public static boolean canShowInterstitial(Context context, @NonNull SceneInfo scene) {
        // Same order as the banner check: the policy gate first (skipped for must-be scenes or
        // when there is no controller), then hasInterstitial, which also logs the readiness
        // result.
        IAdController controller = AppAd.controller;
        if (!scene.isMustBe() && controller != null) {
            if (!controller.canShowInterstitial(scene)) {
                Logger.logAd("【canShowInterstitial】" + adapter.getAdapterName() + ":false:不满足广告策略控制器条件");
                return false;
            }
        }
        return hasInterstitial(context);
    }

    /**
     * 检查是否可以默认显示插屏视频广告
     *
     * @param context 上下文
     * @return 如果可以显示插屏视频广告，则返回true；否则返回false
     */
    public static boolean canShowInterstitialVideoDefault(Context context) {
        return canShowInterstitialVideo(context, new SceneInfo());
    }

    /**
     * 检查是否可以显示插屏视频广告
     *
     * @param context 上下文
     * @param scene   广告场景信息
     * @return 如果可以显示插屏视频广告，则返回true；否则返回false
     */
    public static boolean canShowInterstitialVideo(Context context, @NonNull SceneInfo scene) {
        // Policy gate first, then readiness through hasInterstitialVideo, mirroring the
        // interstitial check.
        IAdController controller = AppAd.controller;
        if (!scene.isMustBe() && controller != null) {
            if (!controller.canShowInterstitialVideo(scene)) {
                Logger.logAd("【canShowInterstitialVideo】" + adapter.getAdapterName() + ":false:不满足广告策略控制器条件");
                return false;
            }
        }
        return hasInterstitialVideo(context);
    }

    /**
     * 检查是否可以显示激励视频广告
     *
     * @param context 上下文
     * @return 如果可以显示激励视频广告，则返回true；否则返回false
     */
    public static boolean canShowVideoDefault(Context context) {
        return canShowVideo(context, new SceneInfo());
    }

    /**
     * 检查是否可以显示激励视频广告
     *
     * @param context 上下文
     * @param scene   广告场景信息
     * @return 如果可以显示激励视频广告，则返回true；否则返回false
     */
    public static boolean canShowVideo(Context context, @NonNull SceneInfo scene) {
        // A scene built with must-be set, as in showVideoById and showRewardVideo, never reaches
        // the controller; only video readiness decides.
        IAdController controller = AppAd.controller;
        if (!scene.isMustBe() && controller != null) {
            if (!controller.canShowVideo(scene)) {
                Logger.logAd("【canShowVideo】" + adapter.getAdapterName() + ":false:不满足广告策略控制器条件");
                return false;
            }
        }
        return hasVideo(context);
    }

    /**
     * 检查是否可以显示启动页广告
     *
     * @param context 上下文
     * @return 如果可以显示启动页广告，则返回true；否则返回false
     */
    public static boolean canShowSplashDefault(Context context) {
        return canShowSplash(context, new SceneInfo());
    }

    /**
     * 检查是否可以显示启动页广告
     *
     * @param context 上下文对象
     * @param scene   广告场景信息
     * @return 如果可以显示启动页广告，则返回true；否则返回false
     */
    public static boolean canShowSplash(Context context, @NonNull SceneInfo scene) {
        // Readiness comes straight from adapter.isSplashReady, without the logging that the has*
        // helpers add.
        IAdController controller = AppAd.controller;
        if (!scene.isMustBe() && controller != null) {
            if (!controller.canShowSplash(scene)) {
                Logger.logAd("【canShowSplash】" + adapter.getAdapterName() + ":false:不满足广告策略控制器条件");
                return false;
            }
        }
        return adapter.isSplashReady(context);
    }

    /**
     * 创建广告适配器
     *
     * @param adapter 广告适配器的类名
     * @return 创建的广告适配器，如果创建失败则返回null
     */
    @Nullable
    public static AdAdapter<AdInfo> createAdapter(String adapter) {
        // Loads the class by its fully qualified name and calls its no-argument constructor
        // through reflection. A missing class, an abstract class or an inaccessible constructor is
        // printed and yields null, which initAdapter then replaces with a NoOpAdapter.
        try {
            Class<?> clazz = Class.forName(adapter);
            @SuppressWarnings("unchecked")
            AdAdapter<AdInfo> result = (AdAdapter<AdInfo>) clazz.newInstance();
            return result;
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 隐藏Banner广告
     *
     * @param context 上下文对象
     */
    public static void hideBanner(Context context) {
        // Delegates to the adapter's destroyBanner. EventTracker.onAdClose also reaches this for
        // banners when the controller allows it.
        adapter.destroyBanner(context);
        Logger.logAd("【hideBanner】" + adapter.getAdapterName());
    }

    /**
     * 隐藏原生广告
     *
     * @param context            上下文对象
     * @param scene              广告场景信息
     * @param nativeAdContainer  用于容纳原生广告的 ViewGroup 容器
     */
    public static void hideNative(Context context, @NonNull SceneInfo scene, ViewGroup nativeAdContainer) {
        adapter.hideNative(context, scene);
    }

    /**
     * 初始化应用广告。
     *
     * @param application 应用程序对象
     */
    public static void init(Application application) {
        //确保只初始化一次
        if (!initialized.getAndSet(true)) {
            // Order matters. CoreSdk comes first, then the config that initAdapter reads, then
            // adapter selection. The chosen adapter is initialised only after selection, and
            // EventTracker is attached last so it listens on the final adapter.
            CoreSdk.init(application);
            AdConfigManager.loadConfig(application);
            initAdapter();
            Logger.logSdkInfo("【广告】初始化:" + adapter.getAdapterName());
            adapter.init(application);
            adapter.addListener(new EventTracker());
        }
    }

    /**
     * 初始化广告适配器方法
     */
    public static void initAdapter() {
        // If no config has been loaded, the current adapter is kept unchanged, which is the
        // NoOpAdapter unless setAdapter ran earlier.
        if (!AdConfigManager.isLoaded()) {
            Logger.logWarn("ad config is null");
            return;
        }
        // Skipping this block once the adapter is no longer a NoOpAdapter keeps an adapter
        // installed earlier through setAdapter.
        if (adapter instanceof NoOpAdapter) {
            // A class named by the config wins; the fixed fallback chain below runs only when
            // findClazz returns null.
            String adapterClassName = AdConfigManager.findClazz();
            if (adapterClassName == null) {
                // The chain is tried in a fixed priority order. Each step applies only if no name
                // has been chosen yet, the config has that key, and the named class exists at
                // runtime. Example: if the first two configured keys name classes missing from the
                // app and the third key's class is present, the third class is used.
                if (AdConfigManager.hasConfig("groMore")) {
                    adapterClassName = "com.app.ad.adapter.gro.more.GroMoreAdapter";
                    if (!DeviceUtil2.classExists(adapterClassName)) {
                        adapterClassName = null;
                    }
                }
                if (adapterClassName == null && AdConfigManager.hasConfig("m233")) {
                    adapterClassName = "com.app.ad.adapter.m233.M233Adapter";
                    if (!DeviceUtil2.classExists(adapterClassName)) {
                        adapterClassName = null;
                    }
                }
                if (adapterClassName == null && AdConfigManager.hasConfig("maxAd")) {
                    adapterClassName = "com.app.ad.adapter.max.MaxAdapter";
                    if (!DeviceUtil2.classExists(adapterClassName)) {
                        adapterClassName = null;
                    }
                }
                if (adapterClassName == null && AdConfigManager.hasConfig("mi")) {
                    adapterClassName = "com.app.ad.adapter.mi.MiAdapter";
                    if (!DeviceUtil2.classExists(adapterClassName)) {
                        adapterClassName = null;
                    }
                }
                if (adapterClassName == null && AdConfigManager.hasConfig("vivo")) {
                    adapterClassName = "com.app.ad.adapter.vivo.VivoAdapter";
                    if (!DeviceUtil2.classExists(adapterClassName)) {
                        adapterClassName = null;
                    }
                }
                if (adapterClassName == null && AdConfigManager.hasConfig("oppo")) {
                    adapterClassName = "com.app.ad.adapter.oppo.OppoAdapter";
                    if (!DeviceUtil2.classExists(adapterClassName)) {
                        adapterClassName = null;
                    }
                }
                if (adapterClassName == null && AdConfigManager.hasConfig("adTiming")) {
                    adapterClassName = "com.app.ad.adapter.adtiming.AdTimingAdapter";
                    if (!DeviceUtil2.classExists(adapterClassName)) {
                        adapterClassName = null;
                    }
                }
                if (adapterClassName == null && AdConfigManager.hasConfig("topOn")) {
                    adapterClassName = "com.app.ad.adapter.topon.TopOnAdapter";
                    if (!DeviceUtil2.classExists(adapterClassName)) {
                        adapterClassName = null;
                    }
                }
                if (adapterClassName == null && AdConfigManager.hasConfig("ohayoo")) {
                    adapterClassName = "com.app.ad.adapter.ohayoo.OhayooAdapter";
                    if (!DeviceUtil2.classExists(adapterClassName)) {
                        adapterClassName = null;
                    }
                }
                if (adapterClassName == null && AdConfigManager.hasConfig("admob")) {
                    adapterClassName = "com.app.ad.adapter.admob.AdmobAdapter";
                    if (!DeviceUtil2.classExists(adapterClassName)) {
                        adapterClassName = null;
                    }
                }
            }
            // A name that is still null after the chain leaves the adapter untouched.
            if (adapterClassName != null) {
                //创建指定广告
                adapter = createAdapter(adapterClassName);
            }
        }
        //创建失败时使用空适配器
        if (adapter == null) {
            // Reached when createAdapter failed and returned null; the NoOpAdapter keeps every
            // later call on a non-null adapter.
            adapter = new NoOpAdapter();
        }
    }

    public static boolean isEnabled() {
        return settings.enabled;
    }

    public static boolean isReady() {
        return adapter.isReady();
    }

    /**
     * 设置全局监听器
     *
     * @param listener 广告事件监听器
     */
    public static void setGlobalListener(@NonNull AdEventListener<AdInfo> listener) {
        adapter.setGlobalListener(listener);
    }

    /**
     * 设置广告适配器
     *
     * @param adapter 广告适配器
     */
    public static void setAdapter(@NonNull AdAdapter<AdInfo> adapter) {
        // Called before init, this adapter survives because initAdapter only replaces a
        // NoOpAdapter. Called after init, it swaps the adapter without calling init on it or
        // attaching EventTracker.
        AppAd.adapter = adapter;
    }

    /**
     * 设置广告控制器
     *
     * @param controller 广告控制器
     */
    public static void setController(@Nullable IAdController controller) {
        // Passing null removes the policy checks, so each canShow method then depends on readiness
        // alone, and canShowNative simply returns true.
        AppAd.controller = controller;
    }

    /**
     * 设置广告启用与否
     *
     * @param enabled 是否启用广告,true表示启用广告功能,false表示禁用广告功能
     */
    public static void setEnabled(boolean enabled) {
        // The flag is also passed to DelayedManager; within this class, settings.enabled is read
        // only by isEnabled.
        settings.enabled = enabled;
        DelayedManager.setEnabled(enabled);
    }

    /**
     * 设置广告重载间隔时间
     *
     * @param interval 广告重载间隔时间
     */
    public static void setReloadInterval(int interval) {
        settings.reloadInterval = interval;
    }

    /**
     * 显示默认横幅广告
     *
     * @param context  上下文对象
     * @param adLayout 广告布局
     * @return 是否成功显示广告
     */
    public static boolean showDefaultBanner(Context context, ViewGroup adLayout) {
        // The scene comes from SceneInfo.Builder with nothing set.
        return showBanner(context, new SceneInfo.Builder().build(), adLayout);
    }

    /**
     * 显示默认插页广告
     *
     * @param context 上下文对象
     * @return 是否成功显示广告
     */
    public static boolean showDefaultInterstitial(Context context) {
        return showInterstitialSimple(context, new SceneInfo());
    }

    /**
     * 根据场景信息显示插屏广告
     *
     * @param context 上下文对象
     * @param scene   场景信息
     * @return 是否成功显示广告
     */
    public static boolean showInterstitialSimple(Context context, @NonNull SceneInfo scene) {
        // The callback does nothing, so the caller learns only the returned boolean.
        return showInterstitial(context, scene, info -> {
        });
    }

    /**
     * 显示插屏广告
     *
     * @param context  上下文对象
     * @param callback 广告回调接口
     * @return 是否成功显示广告
     */
    public static boolean showInterstitialListener(Context context, @NonNull AdCallback<AdInfo> callback) {
        return showInterstitial(context, new SceneInfo(), callback);
    }

    /**
     * 显示默认插屏视频广告
     *
     * @param context 上下文对象
     * @return 是否成功显示广告
     */
    public static boolean showDefaultInterstitialVideo(Context context) {
        return showInterstitialVideoSimple(context, new SceneInfo());
    }

    /**
     * 根据场景信息显示插屏视频广告
     *
     * @param context 上下文对象
     * @param scene   场景信息
     * @return 是否成功显示广告
     */
    public static boolean showInterstitialVideoSimple(Context context, @NonNull SceneInfo scene) {
        // As with showInterstitialSimple, an empty callback is passed, so only the returned
        // boolean reports the outcome.
        return showInterstitialVideo(context, scene, info -> {
        });
    }

    /**
     * 显示插屏视频广告
     *
     * @param context  上下文对象
     * @param callback 广告结果回调
     * @return 是否成功显示广告
     */
    public static boolean showInterstitialVideoListener(Context context, AdCallback<AdInfo> callback) {
        return showInterstitialVideo(context, new SceneInfo(), callback);
    }

    /**
     * 显示插屏广告（旧版）
     *
     * @param context 上下文对象
     * @param must    是否必须显示广告
     * @return 是否成功显示广告
     */
    @Deprecated()
    public static boolean showBannerLegacy(Context context, boolean must) {
        return showBannerLegacyListener(context, must, adInfo -> {
        });
    }

    /**
     * 显示插屏视频广告（旧版）
     *
     * @param context 上下文对象
     * @param must    是否必须显示广告
     * @return 是否成功显示广告
     */
    @Deprecated
    public static boolean showInterstitialLegacy(Context context, boolean must) {
        return showInterstitialLegacyListener(context, must, adInfo -> {
        });
    }

    /**
     * 根据场景信息显示横幅广告
     *
     * @param context    上下文对象
     * @param scene      场景信息对象
     * @param adLayout   广告布局
     * @return 是否成功显示广告
     */
    public static boolean showBanner(Context context, @NonNull SceneInfo scene, ViewGroup adLayout) {
        // The gate, including the banner readiness check, runs before the "ad_call" event, so the
        // event is logged only for banners that passed. HAS_AD then asks the adapter for readiness
        // a second time.
        if (!canShowBanner(context, scene)) {
            return false;
        }
        if (SdkConfig.isTrackEnabled() && eventConfig.get().onAdCallBanner) {
            Params.Builder builder = new Params.Builder();
            builder.params.put(EventKeys.AdParams.SCENE_ID, scene.getSceneId());
            builder.params.put(EventKeys.AdParams.AD_ID, scene.getAdId());
            builder.params.put(EventKeys.AdParams.AD_TYPE, "banner");
            builder.params.put(EventKeys.AdParams.HAS_AD, adapter.isBannerReady(context));
            Analytics.logAdEvent("ad_call", builder.params);
        }
        boolean show = adapter.showBanner(context, adLayout, scene);
        Logger.logAd("【showBanner】" + adapter.getAdapterName() + ":" + show);
        return show;
    }

    @Deprecated()
    public static boolean showBannerLegacyListener(Context context, boolean must, @Nullable AdCallback<AdInfo> callback) {
        // The must argument becomes the scene's must-be flag, so passing true bypasses the
        // controller policy.
        return showInterstitial(context, new SceneInfo.Builder().setMustBe(must).build(), callback);
    }

    /**
     * 根据场景信息显示插屏广告
     * <p>
     *
     * @param context  上下文对象
     * @param scene    场景信息
     * @param callback 广告回调接口
     * @return 是否成功显示广告
     */
    public static boolean showInterstitial(Context context, @NonNull SceneInfo scene, @Nullable AdCallback<AdInfo> callback) {
        //尝试显示广告，追踪事件，无论广告是否可以显示触发，但可能没有成功加载
        if (SdkConfig.isTrackEnabled()) {
            // This first "ad_call", flagged "call", is sent for every attempt while tracking is
            // on. An attempt that passes the gate with onAdCallInterstitial set produces a second
            // "ad_call" that carries HAS_AD instead of the flag.
            Params.Builder builder = new Params.Builder();
            builder.params.put(EventKeys.AdParams.SCENE_ID, scene.getSceneId());
            builder.params.put(EventKeys.AdParams.AD_ID, scene.getAdId());
            builder.params.put(EventKeys.AdParams.AD_TYPE, "interstitial");
            builder.params.put(EventKeys.AdParams.FLAGS, "call");
            Analytics.logAdEvent("ad_call", builder.params);
        }
        //真正的显示广告，追踪事件，只有广告可以显示才触发
        if (!canShowInterstitial(context, scene)) {
            return false;
        }
        if (SdkConfig.isTrackEnabled() && eventConfig.get().onAdCallInterstitial) {
            Params.Builder builder = new Params.Builder();
            builder.params.put(EventKeys.AdParams.SCENE_ID, scene.getSceneId());
            builder.params.put(EventKeys.AdParams.AD_ID, scene.getAdId());
            builder.params.put(EventKeys.AdParams.AD_TYPE, "interstitial");
            builder.params.put(EventKeys.AdParams.HAS_AD, adapter.isInterstitialReady(context));
            Analytics.logAdEvent("ad_call", builder.params);
        }
        // Only onAdClose reaches the caller's callback, and a null callback is allowed. The error,
        // show-failure and load-failure overrides are empty, so those outcomes are not passed to
        // the callback.
        boolean show = adapter.showInterstitialWithListener(context, scene, new AdEventListener<AdInfo>() {
            @Override
            public void onAdError(AdInfo info, String error) {
            }

            @Override
            public void onAdClose(@NonNull AdInfo info, boolean rewardVerify) {
                if (callback != null) {
                    callback.onCallback(info);
                }
            }

            @Override
            public void onAdShowFail(AdInfo info, String error) {
            }

            @Override
            public void onAdLoadFail(AdInfo info, String error) {
            }
        });
        Logger.logAd("【showInterstitial】" + adapter.getAdapterName() + ":" + show);
        return show;
    }

    @Deprecated
    public static boolean showInterstitialLegacyListener(Context context, boolean must, AdCallback<AdInfo> callback) {
        // As in the banner variant, must becomes the scene's must-be flag, so true skips the
        // controller policy.
        return showInterstitialVideo(context, new SceneInfo.Builder().setMustBe(must).build(), callback);
    }

    /**
     * 根据场景信息显示插屏视频广告
     *
     * @param context  上下文对象
     * @param scene    场景信息
     * @param callback 广告结果回调
     * @return 是否成功显示广告
     */
    public static boolean showInterstitialVideo(Context context, @NonNull SceneInfo scene, AdCallback<AdInfo> callback) {
        //尝试显示广告，追踪事件，无论广告是否可以显示触发，但可能没有成功加载
        if (SdkConfig.isTrackEnabled()) {
            // As in showInterstitial, this "call" event is logged for every attempt, before the
            // gate decides.
            Params.Builder builder = new Params.Builder();
            builder.params.put(EventKeys.AdParams.SCENE_ID, scene.getSceneId());
            builder.params.put(EventKeys.AdParams.AD_ID, scene.getAdId());
            builder.params.put(EventKeys.AdParams.AD_TYPE, "interstitial_video");
            builder.params.put(EventKeys.AdParams.FLAGS, "call");
            Analytics.logAdEvent("ad_call", builder.params);
        }
        //真正的显示广告，追踪事件，只有广告可以显示才触发
        if (!canShowInterstitialVideo(context, scene)) {
            return false;
        }
        // Interstitial-video calls are gated by the same onAdCallInterstitial flag that plain
        // interstitials use.
        if (SdkConfig.isTrackEnabled() && eventConfig.get().onAdCallInterstitial) {
            Params.Builder builder = new Params.Builder();
            builder.params.put(EventKeys.AdParams.SCENE_ID, scene.getSceneId());
            builder.params.put(EventKeys.AdParams.AD_ID, scene.getAdId());
            builder.params.put(EventKeys.AdParams.AD_TYPE, "interstitial_video");
            builder.params.put(EventKeys.AdParams.HAS_AD, adapter.isInterstitialVideoReady(context));
            Analytics.logAdEvent("ad_call", builder.params);
        }
        // Only onAdClose forwards to the callback, passing the closed ad's AdInfo; the three
        // failure overrides are empty.
        boolean show = adapter.showInterstitialVideoWithListener(context, scene, new AdEventListener<AdInfo>() {
            @Override
            public void onAdError(AdInfo info, String error) {
            }

            @Override
            public void onAdClose(@NonNull AdInfo info, boolean rewardVerify) {
                callback.onCallback(info);
            }

            @Override
            public void onAdShowFail(AdInfo info, String error) {
            }

            @Override
            public void onAdLoadFail(AdInfo info, String error) {
            }
        });
        Logger.logAd("【showInterstitialVideo】" + adapter.getAdapterName() + ":" + show);
        return show;
    }

    /**
     * 根据广告ID显示视频广告
     *
     * @param context  上下文
     * @param adId     广告ID
     * @param listener 广告事件监听器
     * @return 是否成功显示广告
     */
    public static boolean showVideoById(Context context, @Nullable String adId, AdEventListener<AdInfo> listener) {
        // The scene is marked must-be, so the controller policy is skipped and only video
        // readiness decides. A null adId is accepted and stored in the scene.
        return showVideo(context, new SceneInfo.Builder().setMustBe(true).setAdId(adId).build(), listener);
    }

    /**
     * 显示激励视频广告
     *
     * @param context  上下文对象
     * @param listener 广告事件监听器
     * @return 是否显示视频广告成功 true: 成功 false: 失败
     */
    public static boolean showVideoListener(Context context, AdEventListener<AdInfo> listener) {
        // Same as showVideoById without an ad id; the must-be scene means only readiness can block
        // the show.
        return showVideo(context, new SceneInfo.Builder().setMustBe(true).build(), listener);
    }

    /**
     * 根据场景信息显示视频广告
     *
     * @param context  上下文对象
     * @param scene    场景信息，包含广告场景相关信息
     * @param listener 广告事件监听器
     * @return 如果能显示广告则返回true，否则返回false
     */
    public static boolean showVideo(Context context, @NonNull SceneInfo scene, AdEventListener<AdInfo> listener) {
        // The scene decides whether policy applies. The listener is handed unchanged to the
        // adapter, so it receives every adapter event rather than only the close.
        if (!canShowVideo(context, scene)) {
            return false;
        }
        // Logged only after the gate passes, and only when the onAdCallVideo flag is set.
        if (SdkConfig.isTrackEnabled() && eventConfig.get().onAdCallVideo) {
            Params.Builder builder = new Params.Builder();
            builder.params.put(EventKeys.AdParams.SCENE_ID, scene.getSceneId());
            builder.params.put(EventKeys.AdParams.AD_ID, scene.getAdId());
            builder.params.put(EventKeys.AdParams.AD_TYPE, "video");
            builder.params.put(EventKeys.AdParams.HAS_AD, adapter.isVideoReady(context));
            Analytics.logAdEvent("ad_call", builder.params);
        }
        boolean show = adapter.showVideoWithListener(context, scene, listener);
        Logger.logAd("【showVideo】" + adapter.getAdapterName() + ":" + show);
        return show;
    }

    /**
     * 根据广告ID显示奖励视频广告
     *
     * @param context  上下文对象
     * @param adId     广告ID
     * @param callback 奖励广告回调接口
     * @return 是否显示广告成功 true 成功 false 失败
     */
    public static boolean showRewardVideoById(Context context, @Nullable String adId, RewardCallback<AdInfo> callback) {
        // Builds a must-be scene with the given ad id, so the controller policy never blocks a
        // reward video requested this way.
        return showRewardVideo(context, new SceneInfo.Builder().setMustBe(true).setAdId(adId).build(), callback);
    }

    public static boolean showRewardVideoListener(Context context, RewardCallback<AdInfo> callback) {
        // Same as showRewardVideoById with no ad id set on the scene.
        return showRewardVideo(context, new SceneInfo.Builder().setMustBe(true).build(), callback);
    }

    /**
     * 显示奖励视频广告
     *
     * @param context  上下文
     * @param scene    场景信息
     * @param callback 回调接口
     * @return 是否显示成功
     */
    public static boolean showRewardVideo(Context context, @NonNull SceneInfo scene, RewardCallback<AdInfo> callback) {
        // Wraps the RewardCallback in a listener whose onAdClose passes rewardVerify through.
        // Errors and failures are ignored, and a null callback is tolerated.
        return showVideo(context, scene, new AdEventListener<AdInfo>() {
            @Override
            public void onAdError(AdInfo info, String error) {
            }

            @Override
            public void onAdClose(@NonNull AdInfo info, boolean rewardVerify) {
                if (callback != null) {
                    callback.onCallback(info, rewardVerify);
                }
            }

            @Override
            public void onAdShowFail(AdInfo info, String error) {
            }

            @Override
            public void onAdLoadFail(AdInfo info, String error) {
            }
        });
    }

    /**
     * 根据场景信息显示原生广告
     *
     * @param context     上下文
     * @param scene       广告场景信息
     * @param adLayout    原生广告布局
     * @return 是否成功显示广告
     */
    public static boolean showNative(Context context, @NonNull SceneInfo scene, ViewGroup adLayout) {
        // Relies on the policy-only canShowNative; the result comes entirely from
        // adapter.showNative.
        if (!canShowNative(context, scene)) {
            return false;
        }
        boolean show = adapter.showNative(context, adLayout, scene);
        Logger.logAd("【showNative】" + adapter.getAdapterName() + ":" + show);
        return show;
    }

    public static Context getActivityContext(Context context, Activity activity) {
        return adapter.getActivityContext(context, activity);
    }

    /**
     * 检查广告是否可用
     *
     * @param context 上下文
     * @param type    广告类型
     * @return 广告是否可用
     */
    public static boolean canShowByType(Context context, @AdType String type) {
        // Checks readiness only, with no controller policy. Any type other than the four listed,
        // such as "splash", returns false.
        switch (type) {
            case "video":
                return hasVideo(context);
            case "banner":
                return hasBanner(context);
            case "interstitial":
                return hasInterstitial(context);
            case "interstitial_video":
                return hasInterstitialVideo(context);
            default:
                return false;
        }
    }

    /**
     * 加载广告
     *
     * @param context 上下文对象
     * @param adType  广告类型
     * @param listener 广告加载监听器
     */
    public static void loadAd(Context context, @AdType String adType, LoadCallback listener) {
        // Delegates directly to the adapter, with no policy check and no analytics event.
        adapter.loadAdWithCallback(context, adType, listener);
    }

    /**
     * 获取广告状态
     *
     * @param context 上下文对象
     * @return 广告状态
     */
    public static int getAdStatus(Context context) {
        return adapter.getAdStatus(context);
    }

    /**
     * 获取设置对象
     *
     * @return 设置对象
     */
    public static Settings getSettings() {
        return settings;
    }

    /**
     * 获取广告适配器
     *
     * @return 广告适配器
     */
    public static AdAdapter getAdapter() {
        // Returns the raw AdAdapter type, so callers lose the AdInfo type parameter; EventTracker
        // uses this only to read the adapter name.
        return adapter;
    }

    /**
     * 获取广告控制器。
     *
     * @return 返回实现了 IAdController 接口的广告控制器实例。
     */
    public static IAdController getController() {
        return controller;
    }

    /**
     * 获取事件配置类
     *
     * @return 事件配置类对象
     */
    public static EventOLConfig getEventConfig() {
        return eventConfig;
    }

    /**
     * 判断横幅广告是否可用
     *
     * @param context 上下文对象
     * @return 如果广告可用，则返回true；否则返回false
     */
    public static boolean hasBanner(Context context) {
        // Each has* helper logs its readiness result on every call, so every canShow check that
        // reaches readiness leaves one log entry.
        boolean has = adapter.isBannerReady(context);
        Logger.logAd("【hasBanner】" + adapter.getAdapterName() + ":" + has);
        return has;
    }

    /**
     * 判断是否可以显示插屏广告
     *
     * @param context 上下文
     * @return 如果可以显示插屏广告，则返回true；否则返回false
     */
    public static boolean hasInterstitial(Context context) {
        boolean has = adapter.isInterstitialReady(context);
        Logger.logAd("【hasInterstitial】" + adapter.getAdapterName() + ":" + has);
        return has;
    }

    /**
     * 判断插屏视频广告是否已准备好
     *
     * @param context 上下文对象
     * @return 如果广告已准备好，则返回true；否则返回false
     */
    public static boolean hasInterstitialVideo(Context context) {
        boolean has = adapter.isInterstitialVideoReady(context);
        Logger.logAd("【hasInterstitialVideo】" + adapter.getAdapterName() + ":" + has);
        return has;
    }

    /**
     * 判断视频广告是否已准备好
     *
     * @param context 上下文
     * @return 如果广告已准备好，则返回true；否则返回false
     */
    public static boolean hasVideo(Context context) {
        boolean has = adapter.isVideoReady(context);
        Logger.logAd("【hasVideo】" + adapter.getAdapterName() + ":" + has);
        return has;
    }

    /**
     * 添加广告事件监听器
     *
     * @param listener 广告事件监听器
     */
    public static void addListener(@NonNull AdEventListener<AdInfo> listener) {
        // Listeners are registered on the adapter currently set; replacing the adapter later
        // through setAdapter does not move them to the new one.
        adapter.addListener(listener);
    }

    /**
     * 移除广告事件监听器
     *
     * @param listener 广告事件监听器
     */
    public static void removeListener(@NonNull AdEventListener<AdInfo> listener) {
        adapter.removeListener(listener);
    }

    /**
     * 广告设置类
     */
    public static class Settings {
        //是否启用广告
        public boolean enabled = true;
        //广告重载间隔
        public int reloadInterval = 30;
        //广告加载超时(秒)
        public int loadTimeOut = 15;
    }

    /**
     * 显示启动广告
     *
     * @param context  上下文对象
     * @param callback 启动广告的回调
     * @return 是否成功显示启动广告
     */
    public static boolean showSplash(Context context, @Nullable SplashCallback<AdInfo> callback) {
        // Always uses an empty scene from the Builder, so a splash can never be marked must-be
        // here and carries no ad id.
        SceneInfo scene = new SceneInfo.Builder().build();
        if (!canShowSplash(context, scene)) {
            return false;
        }
        // Logged after the gate passes and only when the onAdCallSplash flag is set; HAS_AD asks
        // isSplashReady a second time.
        if (SdkConfig.isTrackEnabled() && eventConfig.get().onAdCallSplash) {
            Params.Builder builder = new Params.Builder();
            builder.params.put(EventKeys.AdParams.SCENE_ID, scene.getSceneId());
            builder.params.put(EventKeys.AdParams.AD_ID, scene.getAdId());
            builder.params.put(EventKeys.AdParams.AD_TYPE, "splash");
            builder.params.put(EventKeys.AdParams.HAS_AD, adapter.isSplashReady(context));
            Analytics.logAdEvent("ad_call", builder.params);
        }
        // The listener's called flag lets at most one of close, error, load failure or show
        // failure reach the callback. Failures report false, and a close passes rewardVerify.
        // Example: if the adapter reports a load failure and then a close, the caller gets a
        // single callback with false.
        boolean show = adapter.showSplashWithListener(context, scene, new AdEventListener<AdInfo>() {
            //防止重复回调
            public boolean called = false;

            @Override
            public void onAdClose(@NonNull AdInfo info, boolean rewardVerify) {
                //防止重复回调
                if (callback != null && !called) {
                    called = true;
                    callback.onCallback(info, rewardVerify);
                }
            }

            @Override
            public void onAdError(@NonNull AdInfo info, @Nullable String error) {
                if (callback != null && !called) {
                    called = true;
                    callback.onCallback(info, false);
                }
            }

            @Override
            public void onAdLoadFail(@NonNull AdInfo info, @Nullable String error) {
                if (callback != null && !called) {
                    called = true;
                    callback.onCallback(info, false);
                }
            }

            @Override
            public void onAdShowFail(@NonNull AdInfo info, @Nullable String error) {
                if (callback != null && !called) {
                    called = true;
                    callback.onCallback(info, false);
                }
            }

        });
        Logger.logAd("【showSplash】" + adapter.getAdapterName() + ":" + show);
        return show;
    }
}
