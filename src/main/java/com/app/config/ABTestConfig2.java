/*
 * Reads remote AB-test configuration values by key, as strings, numbers, booleans or Gson-decoded
 * objects. init starts each remote backend whose SDK is reported available, then AppABTest. After
 * that, every getter goes through lookup. lookup reads through AppABTest once it is initialized
 * and otherwise asks ConfigResolver for the active backend's value. Each lookup is logged under
 * the current channel label and, in debug builds, recorded in the shared reporter. Backend change
 * notifications go to defaultCallback, which forwards them to whatever callback is set at that
 * moment.
 */
package com.app.config;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.core.tools.GsonCache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import annotations.ConfigMode;
import app.util.Logger;
import debug.ConfigRecorder;
import platform.SdkAvailability;
import remote.FirebaseConfig;
import remote.HuaweiConfig;
import remote.UmengConfig;
import app.core.CoreSdk;

/**
 * Android 远程配置 AB 测试
 */
public class ABTestConfig2 {

    public interface ConfigCallback {
        void onConfigChanged(boolean isConfigChanged);
    }

    /**
     * Reads the static callback when a notification arrives, so a callback set after init still
     * receives changes. If none is set, the notification is dropped.
     */
    public static class DefaultConfigCallback implements ConfigCallback {
        public final long createdAt = System.currentTimeMillis();

        @Override
        public void onConfigChanged(boolean isConfigChanged) {
            if (getCallback() != null) {
                callback.onConfigChanged(isConfigChanged);
            }
        }
    }

    public static final String ABTEST_KEY = "ABTest";

    @Nullable
    public static ConfigCallback callback;

    public static final ConfigRecorder reporter = new ConfigRecorder();

    public static final Map<String, String> overrides = new HashMap<>();


    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    @Nullable
    public static final ConfigCallback defaultCallback = new DefaultConfigCallback();


    public static void init(final Context context, final boolean reportEnable) {
        // getAndSet flips the flag atomically, so a second or concurrent call returns at once,
        // even if it passes a different reportEnable.
        if (initialized.getAndSet(true)) return;
        // CoreSdk must be initialized first because the checks below read its local config and
        // debug flag.
        CoreSdk.init(context);

        // Umeng needs both the local config permission and its SDK, while Firebase and Huawei only
        // need their SDK to be available.
        if (CoreSdk.localConfig.canInitConfig() && SdkAvailability.hasUmeng()) {
            UmengConfig.init(defaultCallback);
        }

        if (SdkAvailability.hasFirebase()) {
            FirebaseConfig.init(CoreSdk.isDebug(), defaultCallback);
        }

        if (SdkAvailability.hasHuawei()) {
            HuaweiConfig.init(CoreSdk.isDebug(), defaultCallback);
        }

        // AppABTest starts last. Once it reports initialized, lookup reads through it instead of
        // ConfigResolver.
        AppABTest.init(context);
    }

    public static ConfigCallback getCallback() {
        return callback;
    }

    public static ConfigRecorder getReporter() {
        return reporter;
    }

    public static Map<String, String> getOverrides() {
        return overrides;
    }

    /**
     * Maps the current config mode string to a display label, which is used as the log channel.
     * Any mode not listed keeps the fallback label.
     */
    public static String getChannelName() {
        String currentConfig = CoreSdk.getConfigMode();
        String configName = "未知";
        switch (currentConfig) {
            case "foreach":
                configName = "自动遍历";
                break;
            case "firebase":
                configName = "Firebase";
                break;
            case "huawei":
                configName = "华为";
                break;
            case "umeng":
                configName = "友盟";
                break;
        }
        return configName;
    }

    @Nullable
    public static String getString(@NonNull String key, @Nullable String defaultValue) {
        return lookup(key, defaultValue);
    }

    /**
     * The default is passed down as text, so a missing key returns it unchanged.
     * Boolean.parseBoolean does not throw, so any non-empty value other than "true" in any case,
     * such as "yes", yields false rather than the default.
     */
    public static boolean getBoolean(@NonNull String key, boolean defaultValue) {
        String value = lookup(key, "" + defaultValue);
        if (value != null && !value.isEmpty()) {
            try {
                return Boolean.parseBoolean(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * A value that fails to parse, such as "abc", throws NumberFormatException. The stack trace is
     * printed and the default is returned.
     */
    public static int getInt(@NonNull String key, int defaultValue) {
        String value = lookup(key, "" + defaultValue);
        if (value != null && !value.isEmpty()) {
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    public static long getLong(@NonNull String key, long defaultValue) {
        String value = lookup(key, "" + defaultValue);
        if (value != null && !value.isEmpty()) {
            try {
                return Long.parseLong(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * Works like getInt, and also accepts exponent forms: "1e3" parses to 1000.0.
     */
    public static float getFloat(@NonNull String key, float defaultValue) {
        String value = lookup(key, "" + defaultValue);
        if (value != null && !value.isEmpty()) {
            try {
                return Float.parseFloat(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    @Nullable
    public static <T> T getObject(@NonNull String key, Class<T> objectClass) {
        // The default passed down is null, so Gson receives null when no value is found.
        String jsonValue = lookup(key, null);
        return GsonCache.getGson().fromJson(jsonValue, objectClass);
    }

    public static String lookup(@NonNull String key, @Nullable String defaultValue) {
        String value;
        // Once AppABTest is initialized it serves every key, after making sure its config has been
        // loaded. Before that, values come straight from the backends through ConfigResolver.
        if (AppABTest.isInit()) {
            ensureConfigLoaded();
            value = AppABTest.getString(key, defaultValue);
        } else {
            String v = ConfigResolver.resolve(key, defaultValue);
            value = v;
        }
        // This key's value is masked before logging and reporting, so only its presence shows. The
        // caller still gets the real value.
        if (!key.equals("WeltaliaConsolePassword")) {
            String v2 = value;
            Logger.logRemoteConfig(getChannelName(), key + "=====>" + v2);
            report(key, defaultValue, v2);
        } else {
            // 密码值不写入日志，只标记是否存在
            String v3 = value == null ? null : "***********";
            Logger.logRemoteConfig(getChannelName(), key + "=====>" + v3);
            report(key, defaultValue, v3);
        }
        return value;
    }



    /**
     * Until AppABTest reports a successful config load, each call fetches the raw value stored
     * under ABTEST_KEY and passes it to AppABTest.initConfig. A failed load is therefore retried
     * on the next lookup.
     */
    public static void ensureConfigLoaded() {
        if (!AppABTest.isInitConfigSuccess()) {
            String newConfig = ConfigResolver.resolve(ABTEST_KEY, null);
            AppABTest.initConfig(newConfig);

            report(ABTEST_KEY, null, newConfig);
        }
    }

    public static void putOverride(@NonNull String key, @NonNull String value) {
        overrides.put(key, value);
    }

    /**
     * Replaces the target that defaultCallback forwards to. Passing null stops the forwarding.
     */
    public static void setCallback(@Nullable ConfigCallback callback) {
        ABTestConfig2.callback = callback;
    }

    /**
     * Changes which backend ConfigResolver queries and which label getChannelName returns.
     */
    public static void setChannel(@ConfigMode String configMode) {
        CoreSdk.setConfigMode(configMode);
    }

    /**
     * Records only in debug builds, keyed by config key with the value exactly as passed, which
     * for the masked key is the mask.
     */
    public static void report(@NonNull String key, @Nullable String defaultValue, @Nullable String value) {
        if (CoreSdk.isDebug()) {
            reporter.record(key, value);
        }
    }
}
