/*
 * Routes analytics events from the app to Umeng, Adjust, AppsFlyer, Firebase and AppAnalysis, each
 * gated by its own feature flag. init must run first: it initializes CoreSdk, whose local config
 * and helper the other methods read, and then starts the vendor SDKs once. The public track
 * methods pass through dispatchEvent or trackWithCommonProperties into the per-vendor *Async
 * methods, which hand the actual send* call to SdkThreadDispatcher. Shared static state is the two
 * init guards, the common-property map merged into combined events, and, in debug builds only,
 * collectInfo, a record of sent Firebase events persisted to PrefsStore under "app_event_collect".
 */
package app.report;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.Logger;
import app.util.PrefsStore;
import app.util.SdkThreadDispatcher;

import com.app.analysis.AppAnalysis;
import com.app.core.config.LocalConfig;
import com.app.core.tools.GsonCache;
import com.app.event.info.AdEventInfo;
import com.app.event.info.CollectEventInfo;
import com.app.event.info.PayEventInfo;
import com.app.event.utils.CheckListUtil;
import com.umeng.analytics.MobclickAgent;

import app.annotation.EventSource;

import app.sdk.AdjustSdk;
import app.sdk.AppsFlyerSdk;
import app.sdk.FirebaseSdk;
import app.sdk.UmengSdk;

import app.lang.DeprecatedNote;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.common.ClassUtils;
import app.common.FeatureFlags;
import app.core.CoreSdk;

/**
 * 埋点处理类
 */
public class AppEventTracker {

    /**
     * Set by the first init call through getAndSet, so the init sequence runs at most once even if
     * init is called from several places.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Guards initThirdParty so the full Umeng and Adjust init runs once; it is set only after the
     * canInitEvent check passes.
     */
    public static final AtomicBoolean thirdPartyInitialized = new AtomicBoolean(false);
    /**
     * Properties merged into every event sent through trackWithCommonProperties; every access
     * locks on the map itself, because a plain HashMap is not thread-safe.
     */
    public static final Map<String, Object> commonProperties = new HashMap<>();

    /**
     * Debug-only record of Firebase events; restoreCollectInfo may replace it and recordEvent
     * appends to it, both synchronized on the class.
     */
    public static CollectEventInfo collectInfo = new CollectEventInfo();

    public static void init(Application application) {
        if (!initialized.getAndSet(true)) {
            // CoreSdk must be initialized before anything else here, because every later step
            // reads CoreSdk.localConfig or CoreSdk.adHelper.
            CoreSdk.init(application);
            // 恢复收集关系
            restoreCollectInfo();
            //初始化AppsFlyer
            initAppsFlyer(application);
            // AppsFlyer has already been started above regardless of this flag, while Umeng and
            // Adjust wait for canInitEvent; if it is false now, initThirdParty can still be called
            // later after setCanInitEvent(true).
            if (CoreSdk.localConfig.canInitEvent()) {

                //预初始化
                preInitUmeng(application);

                //在中国地区不初始化第三方
                if (!CoreSdk.isInChina()) {
                    // Reached only outside China; initThirdParty checks canInitEvent again and
                    // applies its own once-guard.
                    initThirdParty(application);
                }
            }

            if (FeatureFlags.isFirebaseEnabled()) {
                // 设置Firebase用户属性
                FirebaseSdk.setUserProperty(application, "app_sdk_uuid", CoreSdk.adHelper.getUuid());
            }

            // AppAnalysis初始化
            if (ClassUtils.hasClass("com.app.analysis.AppAnalysis")) {
                String appAnalysisKey = CoreSdk.localConfig.getAppAnalysisKey();
                // A null or empty key skips AppAnalysis init silently; unlike the Adjust and Umeng
                // paths, no error is logged.
                if (appAnalysisKey != null && !appAnalysisKey.isEmpty()) {
                    AppAnalysis.init(application, appAnalysisKey);
                }
            }
        }
    }

    /**
     * Debug builds only: reloads the saved record when it was written by the same app version and
     * otherwise keeps the current one, then stamps the current version and writes it back.
     * Example: if the saved version differs from getVersion, the stored events are dropped and
     * overwritten by the fresh record.
     */
    public static synchronized void restoreCollectInfo() {
        if (CoreSdk.isDebug()) {
            String collectInfoStr = PrefsStore.Companion.getString("app_event_collect", null);
            if (collectInfoStr != null && !collectInfoStr.isEmpty()) {
                CollectEventInfo eventInfo = GsonCache.getGson().fromJson(collectInfoStr, CollectEventInfo.class);
                if (eventInfo != null && CoreSdk.adHelper.getVersion().equals(eventInfo.version)) {
                    collectInfo = eventInfo;
                }
            }
            // Runs on both paths, so the saved record always carries the current version for the
            // next comparison.
            collectInfo.version = CoreSdk.adHelper.getVersion();
            PrefsStore.Companion.putString("app_event_collect", GsonCache.getGson().toJson(collectInfo));
        }
    }

    public static void initAppsFlyer(Application application) {
        // AppsFlyer is started whenever its flag is on, with no canInitEvent or region check.
        if (FeatureFlags.isAppsFlyerEnabled()) {
            AppsFlyerSdk.init(application, CoreSdk.getLocalConfig().getAppsFlyerKey());
        }

    }

    /**
     * Logging and buffering options are applied before AdjustSdk.init is called; a null or empty
     * key logs an error and leaves Adjust uninitialized.
     */
    public static void initAdjust(Context context) {
        if (FeatureFlags.isAdjustEnabled()) {
            if (FeatureFlags.isAdjustLogEnabled()) {
                AdjustSdk.enableLogging();
            }
            if (FeatureFlags.isAdjustEventBufferingEnabled()) {
                AdjustSdk.enableEventBuffering();
            }

            String adjustKey = CoreSdk.getLocalConfig().getAdjustKey();
            if (adjustKey != null && !adjustKey.isEmpty()) {
                // The debug flag passed to Adjust comes from the local config.
                AdjustSdk.init(context, adjustKey, CoreSdk.localConfig.isDebug());
            } else {
                Logger.logSdkError("Adjust初始化失败:adjustKey不能为空");
            }
        }
    }

    // =================== 初始化相关 ===================
    public static void initUmeng(Context context) {
        if (FeatureFlags.isUmengEnabled()) {
            String umengKey = CoreSdk.getLocalConfig().getUmengKey();
            if (umengKey != null && !umengKey.isEmpty()) {
                LocalConfig localConfig = CoreSdk.localConfig;
                UmengSdk.init(context, umengKey, localConfig.getChannel(), localConfig.getUmengPushSecret());
            } else {
                Logger.logSdkError("Umeng初始化失败:umengKey不能为空");
            }
        }
    }

    /**
     * Lighter Umeng setup called by init before the full initUmeng, which also passes the push
     * secret and runs only through initThirdParty.
     */
    public static void preInitUmeng(Context context) {
        if (FeatureFlags.isUmengEnabled()) {
            String umengKey = CoreSdk.getLocalConfig().getUmengKey();
            if (umengKey != null && !umengKey.isEmpty()) {
                LocalConfig localConfig = CoreSdk.localConfig;
                UmengSdk.preInit(context, localConfig.getUmengKey(), localConfig.getChannel());
            } else {
                Logger.logSdkError("Umeng初始化失败:umengKey不能为空");
            }
        }
    }

    // =================== 第三方 SDK 封装 ===================

    // ========== UMeng ==========
    public static synchronized void trackUmengAsync(@NonNull String eventId, @Nullable Map<String, Object> properties) {
        // Only the dispatch is synchronized; the Umeng call runs later on the dispatcher, so the
        // event may be sent after this method returns.
        SdkThreadDispatcher.dispatch(() -> sendUmeng(eventId, properties));
    }

    // 发送Umeng事件
    public static void sendUmeng(String key, Map<String, Object> params) {
        if (FeatureFlags.isUmengEnabled()) {
            Logger.logTrackEventWithMap("Umeng", key, params);
            MobclickAgent.onEventObject(CoreSdk.getContext(), key, params);
        }
    }

    // ========== Adjust ==========
    public static synchronized void trackAdjustAsync(@NonNull String eventToken) {
        // Adjust events carry only the token; no parameters are sent.
        SdkThreadDispatcher.dispatch(() -> sendAdjust(eventToken));
    }

    public static void sendAdjust(String key) {
        if (FeatureFlags.isAdjustEnabled()) {
            Logger.logTrackEvent("Adjust", key);
            AdjustSdk.trackEvent(key);
        }
    }

    // ========== AppsFlyer ==========
    public static synchronized void trackAppsFlyerAsync(@NonNull String eventName, @Nullable Map<String, Object> properties) {
        SdkThreadDispatcher.dispatch(() -> sendAppsFlyer(eventName, properties));
    }

    public static void sendAppsFlyer(String eventName, Map<String, Object> properties) {
        if (FeatureFlags.isAppsFlyerEnabled()) {
            Logger.logTrackEventWithMap("AppsFlayer", eventName, properties);
            AppsFlyerSdk.trackEvent(CoreSdk.getContext(), eventName, properties);
        }
    }

    // ========== Firebase ==========
    public static synchronized void trackFirebaseAsync(@NonNull String eventName, @Nullable Bundle bundle) {
        // bundle may be null; it is passed on to FirebaseSdk.logEvent and to bundleToMap, which
        // returns an empty map for null.
        SdkThreadDispatcher.dispatch(() -> sendFirebase(eventName, bundle));
    }

    public static synchronized void trackFirebaseMapAsync(@NonNull String eventName, @Nullable Map<String, Object> params) {
        SdkThreadDispatcher.dispatch(() -> sendFirebaseMap(eventName, params));
    }

    public static void sendFirebase(String eventName, Bundle bundle) {
        if (FeatureFlags.isFirebaseEnabled()) {
            String tag = "Firebase";
            // Only the log tag depends on the event name; the event itself is sent to Firebase
            // unchanged. Example: "purchase" logs under "太极", "ad_impression" logs under "ARO",
            // and any other name logs under "Firebase".
            if ("Total_Ads_Revenue_01".equals(eventName)
                    || "purchase".equals(eventName)
                    || "Total_Ads_Revenue_02".equals(eventName)) {
                tag = "太极";
            } else if ("ad_impression".equals(eventName)) {
                tag = "ARO";
            }
            Logger.logTrackEventWithBundle(tag, eventName, bundle);
            FirebaseSdk.logEvent(CoreSdk.getContext(), eventName, bundle);
            // In debug builds the sent event is also recorded and checked, so the Bundle is turned
            // back into a map for that.
            if (CoreSdk.isDebug()) {
                recordEvent(eventName, bundleToMap(bundle));
            }
        }
    }

    public static void sendFirebaseMap(String eventName, Map<String, Object> params) {
        // Converts first and then dispatches again, so sendFirebase runs after a second dispatcher
        // hop rather than directly on this thread.
        Bundle bundle = toBundle(params);
        trackFirebaseAsync(eventName, bundle);
    }

    // =================== 工具方法 ===================
    public static void runAsync(Runnable task) {
        SdkThreadDispatcher.dispatch(task);
    }

    /**
     * A null value removes the key, so callers clear a common property by setting it to null.
     */
    public static synchronized void setCommonProperty(String key, @Nullable Object value) {
        synchronized (commonProperties) {
            if (value == null) {
                commonProperties.remove(key);
            } else {
                commonProperties.put(key, value);
            }
        }

    }

    /**
     * Null values, and any call while user properties are disabled, are ignored silently; non-null
     * values are sent as their toString text.
     */
    public static void setUserProperty(String key, @Nullable Object value) {
        if (value == null) {
            return;
        }
        if (!FeatureFlags.isUserPropertyEnabled()) {
            return;
        }
        //设置Firebase的用户属性
        FirebaseSdk.setUserProperty(CoreSdk.getContext(), key, value.toString());
        Logger.logInfo("【设置用户属性】key=" + key + ",value=" + value);
    }

    /**
     * Only String, Integer, Float, Long and Double values are copied; nulls and any other type,
     * such as a Boolean or a nested map, are dropped without notice. A null map yields an empty
     * Bundle.
     */
    public static Bundle toBundle(@Nullable Map<String, Object> map) {
        Bundle bundle = new Bundle();
        if (map == null) {
            return bundle;
        }
        for (String key : map.keySet()) {
            Object value = map.get(key);
            if (value == null) {
                continue; // 跳过 null 值，避免写入无效数据
            }
            if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Float) {
                bundle.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            }
        }
        return bundle;
    }

    /**
     * Copies the Bundle's non-null entries into a new map; a null Bundle gives an empty, mutable
     * map.
     */
    public static Map<String, Object> bundleToMap(@Nullable Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        if (bundle == null) {
            return map;
        }
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value == null) {
                continue;
            }
            map.put(key, value);
        }
        return map;
    }

    public static void initThirdParty(Application application) {
        // This check comes before the guard, so a refused call leaves thirdPartyInitialized false
        // and a later call can still succeed.
        if (!CoreSdk.getLocalConfig().canInitEvent()) {
            return;
        }
        if (!thirdPartyInitialized.getAndSet(true)) {
            initUmeng(application);
            initAdjust(application);
        }
    }

    public static void setCanInitEvent(boolean canInit) {
        CoreSdk.getLocalConfig().canInitEvent(canInit);
    }

    /**
     * Debug only: appends the event to collectInfo and persists the whole record as JSON after
     * each event, then runs CheckListUtil and logs an error if the check fails; sending is not
     * affected.
     */
    public static synchronized void recordEvent(@NonNull String key, @NonNull Map<String, Object> params) {
        if (CoreSdk.isDebug()) {
            collectInfo.addEvent(key, params);
            PrefsStore.Companion.putString("app_event_collect", GsonCache.getGson().toJson(collectInfo));
            boolean checkIt = CheckListUtil.checkEvent(key, params);
            if (!checkIt) {
                Logger.logError("【埋点】该埋点存在错误，请检查【" + key + "】");
            }
        }
    }

    // =================== 对外接口 ===================
    @DeprecatedNote(message = "被弃用了")
    public static synchronized void trackUmengBundle(@NonNull String key, @Nullable Bundle bundle) {
        if (bundle == null) {
            Map<String, Object> dict = bundleToMap(bundle);
            dispatchEvent("umeng", key, dict);
        }
    }

    public static synchronized void trackEvent(@EventSource String source, @NonNull String event) {
        // Passes an empty map rather than null, so trackAppAnalysis, which skips null options,
        // still records the event.
        dispatchEvent(source, event, new HashMap<>());
    }

    public static synchronized void trackEventWithBundle(@EventSource String source, @NonNull String event, @Nullable Bundle bundle) {
        Map<String, Object> dict = bundleToMap(bundle);
        dispatchEvent(source, event, dict);
    }

    /**
     * Chooses the target by the source string, and unknown sources are ignored. The "umeng" case
     * has no break, so Umeng events also go to AppAnalysis, as "appAnalysis" and "appSdk" events
     * do. dict is cast unchecked to Map<String, Object>.
     */
    public static synchronized void dispatchEvent(@EventSource String source, @NonNull String event, @Nullable Map<String, ?> dict) {
        switch (source) {
            case "firebase":
                trackFirebaseMapAsync(event, (Map<String, Object>) dict);
                break;
            case "umeng":
                trackUmengAsync(event, (Map<String, Object>) dict);
                // Umeng事件同时上报AppAnalysis
            case "appAnalysis":
            case "appSdk":
                trackAppAnalysis(event, (Map<String, Object>) dict);
                break;
            case "appsFlyer":
                trackAppsFlyerAsync(event, (Map<String, Object>) dict);
                break;
            case "adjust":
                // Only the event name is sent, as the Adjust token; dict is not used.
                trackAdjustAsync(event);
            default:
                break;
        }
    }

    @DeprecatedNote(message = "被弃用了")
    public static synchronized void trackUmengMap(@NonNull String key, @Nullable Map<String, Object> params) {
        dispatchEvent("umeng", key, params);
    }

    @DeprecatedNote(message = "被弃用了，后面改为用AppStatus处理专属埋点")
    public static synchronized void trackAdEvent(AdEventInfo adEventInfo) {
        Bundle bundle = adEventInfo.toBundle();
        // Goes through trackBundleEvent, so common properties are added and the event reaches both
        // Umeng and Firebase.
        trackBundleEvent(adEventInfo.eventName, bundle, true);
    }

    @DeprecatedNote(message = "被弃用了，后面改为用AppStatus处理专属埋点")
    public static void trackAdButtonShown(@NonNull String adId, boolean hasAd) {
        AdEventInfo adEventInfo = new AdEventInfo.Builder("ad_btnshow")
                .setAdType("video")
                .setAdId(adId)
                .setHasAd(hasAd)
                .build();
        AppEventTracker.trackAdEvent(adEventInfo);
    }

    public static void onCreate(Activity activity) {
    }

    public static void onDestroy(Activity instance) {
    }

    public static void onPause(Activity activity) {
        // Both lifecycle hooks return early until event init is allowed, the same gate init uses
        // for the Umeng and Adjust setup.
        if (!CoreSdk.getLocalConfig().canInitEvent()) {
            return;
        }
        if (FeatureFlags.isAdjustEnabled()) {
            AdjustSdk.onPause();
        }
        if (FeatureFlags.isUmengEnabled()) {
            UmengSdk.onPause(activity);
        }
    }

    public static void onResume(Activity activity) {
        if (!CoreSdk.getLocalConfig().canInitEvent()) {
            return;
        }
        if (FeatureFlags.isUmengEnabled()) {
            UmengSdk.onResume(activity);
        }
        if (FeatureFlags.isAdjustEnabled()) {
            AdjustSdk.onResume();
        }
    }

    public static CollectEventInfo getCollectInfo() {
        // Returns the live object, not a copy; restoreCollectInfo may later replace the field, so
        // a caller holding the returned object can end up with an outdated instance.
        return collectInfo;
    }

    // =================== 自定义 SDK 方法 ===================
    public static synchronized void trackAppAnalysis(@NonNull String eventId, @Nullable Map<String, Object> options) {
        // The event is sent only when hasClass reports the AppAnalysis class present, and null
        // options drop the event entirely.
        if (ClassUtils.hasClass("com.app.analysis.AppAnalysis") && options != null) {
            AppAnalysis.trackEvent(eventId, options);
            // 日志类名
            String logTag = "AppAnalysis";
            Logger.logTrackEventWithMap(logTag, eventId, options);
        }
    }

    //统一调用Umeng和Firebase
    public static synchronized void trackToAllSdks(@NonNull String eventId, @NonNull Map<String, Object> params) {
        // 异步调用Umeng和Firebase
        trackUmengAsync(eventId, params);
        // Both vendors receive the same map instance, and Firebase converts it to a Bundle later
        // on the dispatcher thread, so the map should not be changed after this call.
        trackFirebaseMapAsync(eventId, params);
    }

    public static synchronized void trackBundleEvent(@NonNull String event, @NonNull Bundle bundle, boolean merge) {
        Map<String, Object> dict = bundleToMap(bundle);
        trackWithCommonProperties(event, dict, merge);
    }

    public static synchronized void trackWithCommonProperties(@NonNull String event, @NonNull Map<String, Object> dict, boolean merge) {
        // Copies dict and adds a common property only for keys the copy lacks, so event-specific
        // values win. Example: dict {"a":1} with common properties {"a":2,"b":3} gives
        // {"a":1,"b":3}.
        Map<String, Object> finalDict = new HashMap<>(dict);
        synchronized (commonProperties) {
            for (String key : commonProperties.keySet()) {
                Object value = commonProperties.get(key);
                if (value != null && !finalDict.containsKey(key)) {
                    finalDict.put(key, value);
                }
            }
        }
        trackToAllSdks(event, finalDict);
    }

    @DeprecatedNote(message = "被弃用了，后面改为用AppStatus处理专属埋点")
    public static synchronized void trackPayEvent(PayEventInfo payEventInfo) {
        Bundle bundle = payEventInfo.toBundle();
        trackBundleEvent(payEventInfo.eventName, bundle, true);
    }

    @DeprecatedNote(message = "被弃用了，后面改为用AppStatus处理专属埋点")
    public static synchronized void trackOrderEvent(@NonNull String event, @Nullable String itemId, @Nullable String orderId) {
        Bundle bundle = new Bundle();
        // Null or empty ids are left out of the Bundle rather than sent as blank values.
        if (orderId != null && !orderId.isEmpty()) {
            bundle.putString("order_id", orderId);
        }
        if (itemId != null && !itemId.isEmpty()) {
            bundle.putString("item_id", itemId);
        }
        trackBundleEvent(event, bundle, true);
    }

    @DeprecatedNote(message = "被弃用了，后面改为用AppStatus处理专属埋点")
    public static void trackPayButtonShown(@NonNull String itemId) {
        // No order id is passed, so only item_id is set.
        trackOrderEvent("pay_btnshow", itemId, null);
    }
}
