/*
 * Entry point for the host app's SDK setup, privacy gating and activity lifecycle forwarding.
 * init() runs once and starts core, config and analytics parts, but it delays the ad and
 * third-party tracking setup until privacy is agreed when the device is in China. Until then,
 * onCreate/onPause/onResume calls are queued per activity in pendingLifecycles, and agreePrivacy()
 * replays them in order. dispatchCreate also checks the APK signature MD5 on a background thread
 * against the configured value.
 */
package com.app.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import base.ProcessUtils;

import callback.CrashHandler;
import callback.PrivacyListener;
import callback.SdkListener;

import com.app.ad.AppAd;
import com.app.analysis.AppAnalysis;
import com.app.common.PrivacyDialog;
import com.app.config.ABTestConfig2;
import com.app.core.config.LocalConfig;
import com.app.status.AppStatus;

import app.core.CoreSdk;

import app.dialog3.DialogFacade;

import event.Analytics;
import event.EventKeys;
import event.Params;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import app.manager.ActivityManager;

import process.ProcessExit;

import app.report.AppEventTracker;

import review.AppInitializer;

import app.union.UnionSdk;

import app.util.Logger;
import app.util.PrefsStore;
import app.util.SdkThreadDispatcher;

public class AppSdk {
    /**
     * Lifecycle event names queued per activity while privacy is not agreed, keyed by
     * System.identityHashCode of the activity and kept in call order.
     */
    public static final Map<Integer, List<String>> pendingLifecycles = new HashMap<>();
    /**
     * Guards init() so a second call returns at once; it is set before any setup runs.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    @Nullable
    public static SdkListener sdkListener;
    // 确保在任何情况下onPrivacyAgreed都只被调用一次
    public static boolean privacyAgreePending = true;

    /**
     * 初始化SDK，需要传递Application
     */
    public static void init(Application app) {
        if (initialized.getAndSet(true)) {
            return;
        }
        // CoreSdk must be set up first because the steps below read its local config and flags.
        CoreSdk.init(app);
        installCrashHandler();
        LocalConfig config = CoreSdk.localConfig;
        AppInitializer.init(app);
        AppStatus.init();
        ABTestConfig2.init(app, CoreSdk.isAdReady());
        AppEventTracker.init(app);
        // Outside China, the privacy-dependent parts start at once; in China, they start here only
        // if consent was already stored. Otherwise they start later from agreePrivacy or
        // initAfterPrivacy.
        if (!config.isInChina() || CoreSdk.isAgreePrivacy()) {
            initPrivacyDependent(app);
        }
        UnionSdk.init(app);
        // The listener must already be set for the day count to be reported at this point.
        reportLastDays();
        // These callbacks only forward to ActivityManager; the
        // AppSdk.onCreate/onPause/onResume/onDestroy methods are not called from them.
        registerLifecycleCallbacks(app);
        // 上报SDK初始化成功事件
        Params.Builder builder = new Params.Builder();
        String moduleKey = EventKeys.Module.SDK;
        String moduleName = EventKeys.Module.ModuleName.APP_SDK;
        builder.params.put(moduleKey, moduleName);
        Analytics.postEventWithParams("sys.sdk", "onInitSuccess", builder.params);
    }

    public static void showPrivacyDialog(Activity activity, PrivacyListener listener) {
        // When consent is already recorded, no dialog is shown and onAccept is called directly.
        if (!isAgreePrivacy()) {
            PrivacyDialog.PrivacyDialogBuilder builder = new PrivacyDialog.PrivacyDialogBuilder(activity);
            PrivacyDialog.Callback callback = new PrivacyDialog.Callback() {
                @Override
                public void onAccept() {
                    // Consent is applied before the caller's listener runs, so the listener sees
                    // the SDK already initialised.
                    agreePrivacy(activity);
                    // 回调
                    listener.onAccept();
                }

                @Override
                public void onExit() {
                    // 回调
                    listener.onExit();
                }
            };
            builder.setCallback(callback);
            builder.setExitVisible(true);
            builder.show();
        } else {
            listener.onAccept();
        }
    }

    public static String getSignatureMd5(Context context) {
        return computeSignatureMd5(context);
    }

    // 只会生效一次
    public static void agreePrivacy(Activity activity) {
        // Consent is stored before the replay, so lifecycle calls made during or after the replay
        // dispatch directly instead of being queued again. Only this activity's queue is replayed;
        // queues of other activities stay in the map.
        if (privacyAgreePending) {
            // 更新状态
            CoreSdk.setAgreePrivacy(true);
            // 通知聚合SDK
            UnionSdk.onPrivacyAgreed(activity);
            // 初始化
            initPrivacyDependent(activity.getApplication());
            // 释放并重放缓存的生命周期
            replayPendingLifecycle(activity);
            // 已经回调
            privacyAgreePending = false;
        }
    }

    @NonNull
    public static Context attachBaseContext(Context baseContext, Activity activity) {
        return AppAd.getActivityContext(baseContext, activity);
    }

    public static void initAfterPrivacy(Application app) {
        initPrivacyDependent(app);
    }

    /**
     * Each byte becomes two uppercase hex digits with no separator. For example, bytes {10, -1}
     * give "0AFF", and an MD5 digest of 16 bytes gives 32 characters.
     */
    public static String bytesToHex(byte[] array) {
        StringBuilder sb = new StringBuilder();
        for (byte b : array) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    @Nullable
    public static SdkListener getSdkListener() {
        return sdkListener;
    }

    /**
     * Only the first signing certificate is hashed. Returns null when the package or MD5 algorithm
     * is not found.
     */
    public static String computeSignatureMd5(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            Signature signature = signatures[0];
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(signature.toByteArray());
            return bytesToHex(digest);
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    // 退出
    public static void exit(Activity activity) {
        // The process is killed only in the main process; other processes just flush events.
        if (ProcessUtils.isMainProcess()) {
            ProcessExit.onKillProcess(activity);
        }
        // 关闭后上报事件
        AppAnalysis.flushEvents();
    }

    public static void removePendingLifecycle(Activity activity) {
        // Dropping the queue means a destroyed activity's held events are never replayed.
        int key = System.identityHashCode(activity);
        pendingLifecycles.remove(key);
        Logger.logSdkInfo("清除生命周期:" + activity.getClass().getName());
    }

    public static void replayPendingLifecycle(Activity activity) {
        int key = System.identityHashCode(activity);
        if (pendingLifecycles.containsKey(key)) {
            List<String> lifecycleEvents = pendingLifecycles.get(key);
            if (lifecycleEvents != null) {
                for (String event : lifecycleEvents) {
                    // 重放生命周期事件
                    Logger.logSdkInfo("释放并恢复生命周期:" + activity.getClass().getName() + "." + event);
                    // Names other than the four handled here are skipped without a message.
                    switch (event) {
                        case "onCreate":
                            dispatchCreate(activity);
                            break;
                        case "onDestroy":
                            dispatchDestroy(activity);
                            break;
                        case "onPause":
                            dispatchPause(activity);
                            break;
                        case "onResume":
                            dispatchResume(activity);
                            break;
                    }
                }
            }
            // The queue is removed after the replay so a second agreement call cannot replay it
            // again.
            pendingLifecycles.remove(key);
        }
    }

    public static LocalConfig getSdkLocalConfig() {
        return CoreSdk.getLocalConfig();
    }

    public static void pendLifecycle(Activity activity, String event) {
        List<String> events = null;
        // The list is created on first use and stored back, so events for one activity pile up in
        // call order; for example, onCreate then onResume gives the list [onCreate, onResume].
        int key = System.identityHashCode(activity);
        if (pendingLifecycles.containsKey(key)) {
            events = pendingLifecycles.get(key);
        }
        if (events == null) {
            events = new ArrayList<>();
        }
        events.add(event);
        pendingLifecycles.put(key, events);
        Logger.logSdkInfo("挂起生命周期:" + event);
    }

    public static void registerLifecycleCallbacks(Application app) {
        Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                ActivityManager.onCreate(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                ActivityManager.onResume(activity);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                ActivityManager.onPause(activity);
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                ActivityManager.onStop(activity);
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                ActivityManager.onDestroy(activity);
            }
        };
        app.registerActivityLifecycleCallbacks(callbacks);
    }

    public static boolean isAgreePrivacy() {
        return CoreSdk.isAgreePrivacy();
    }

    public static void initPrivacyDependent(Application app) {
        // Starts third-party tracking and ads, the parts held back until consent.
        Logger.logSdkInfo("同意隐私协议");
        AppEventTracker.initThirdParty(app);
        AppAd.init(app);
    }

    public static void dispatchCreate(Activity activity) {
        UnionSdk.onCreate(activity);
        AppAd.onCreate(activity);
        AppEventTracker.onCreate(activity);
        // The update check and the components above run on the calling thread; only the signature
        // check runs on the background dispatcher.
        DialogFacade.UpdateDialogFacade.checkAndShowUpdate(activity);
        SdkThreadDispatcher.dispatch(new Runnable() {
            @Override
            public void run() {
                // 校验签名
                String md5 = CoreSdk.getLocalConfig().getMd5();
                String actualMd5 = getSignatureMd5(activity);
                // An empty configured MD5 turns the check off. Otherwise, the comparison is exact
                // and case-sensitive, so the configured value must match the uppercase hex from
                // bytesToHex; a null actual hash also fails and finishes the activity.
                if (!md5.isEmpty() && !Objects.equals(actualMd5, md5)) {
                    Logger.logError("签名非法:" + actualMd5);
                    // 签名退出
                    activity.finish();
                }
            }
        });
    }

    public static void dispatchDestroy(Activity activity) {
        AppAd.onDestroy(activity);
        AppEventTracker.onDestroy(activity);
    }

    public static void dispatchPause(Activity activity) {
        AppAd.onPause(activity);
        AppEventTracker.onPause(activity);
    }

    public static void dispatchResume(Activity activity) {
        AppAd.onResume(activity);
        AppEventTracker.onResume(activity);
    }

    public static void reportLastDays() {
        // Reports only growth. For example, with 3 stored and getDays() returning 5, it reports 5
        // and stores 5, and a later 5 reports nothing. The default -1 lets a first value of 0 be
        // reported.
        if (sdkListener != null) {
            int lastDays = CoreSdk.getAdHelper().getDays();
            int reportLastDays = PrefsStore.Companion.getInt("app_sdk_last_days", -1);
            if (lastDays > reportLastDays) {
                sdkListener.onReport(lastDays);
                PrefsStore.Companion.putInt("app_sdk_last_days", lastDays);
            }
        }
    }

    public static void onCreate(Activity activity) {
        boolean isInChina = CoreSdk.isInChina();
        // In China without consent, the event is queued for replay by agreePrivacy instead of
        // reaching the ad and tracking parts.
        if (isInChina && !isAgreePrivacy()) {
            pendLifecycle(activity, "onCreate");
        } else {
            dispatchCreate(activity);
        }
    }

    public static void onDestroy(Activity activity) {
        boolean isInChina = CoreSdk.isInChina();
        // Instead of queuing destroy, the activity's held events are dropped, since there is
        // nothing left to replay them on.
        if (isInChina && !isAgreePrivacy()) {
            removePendingLifecycle(activity);
        } else {
            dispatchDestroy(activity);
        }
    }

    public static void onPause(Activity activity) {
        boolean isInChina = CoreSdk.isInChina();
        if (isInChina && !isAgreePrivacy()) {
            pendLifecycle(activity, "onPause");
        } else {
            dispatchPause(activity);
        }
        // 回到后台后上报
        AppAnalysis.flushEvents();
    }

    public static void onResume(Activity activity) {
        boolean isInChina = CoreSdk.isInChina();
        if (isInChina && !isAgreePrivacy()) {
            pendLifecycle(activity, "onResume");
        } else {
            dispatchResume(activity);
        }
    }

    public static void installCrashHandler() {
        // Only in debug builds; the previous handler is handed to CrashHandler rather than
        // discarded.
        if (CoreSdk.isDebug()) {
            Thread.UncaughtExceptionHandler originHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(originHandler));
        }
    }

    public static void setSdkListener(@Nullable SdkListener listener) {
        AppSdk.sdkListener = listener;
    }

    public static void showAdminActivity(Context context) {
        // Explicit component inside this app's own package, opened with a data URI; NEW_TASK lets
        // a non-Activity context start it.
        ComponentName componentName = new ComponentName(context.getPackageName(), "com.app.lib.console.activity.AppSdkActivity");
        Intent intent = new Intent();
        intent.setData(Uri.parse("weltalia://sdk.app.sdk/main?token=YOUR_ADMIN_TOKEN"));
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
