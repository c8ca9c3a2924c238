/*
 * Resolves one remote config value from the backend selected by CoreSdk's config mode. For any
 * other mode, it tries Firebase, Umeng and Huawei in that order. Null and empty strings count as
 * missing, so the caller's default is returned when nothing non-empty is found.
 */
package com.app.config;

import androidx.annotation.Nullable;

import platform.SdkAvailability;
import remote.FirebaseConfig;
import remote.HuaweiConfig;
import remote.UmengConfig;
import app.core.CoreSdk;

public class ConfigResolver {

    @Nullable
    public static String resolve(final String key, @Nullable final String defaultValue) {
        String config;
        switch (CoreSdk.getConfigMode()) {
            case "huawei":
                // 华为不可用时按通用顺序查找
                if (!SdkAvailability.hasHuawei()) break;
                config = HuaweiConfig.getValue(key);
                return config != null && !config.isEmpty() ? config : defaultValue;
            // Unlike the huawei case, an unavailable Firebase or Umeng SDK returns the default at
            // once without trying the other backends.
            case "firebase":
                if (!SdkAvailability.hasFirebase()) return defaultValue;
                config = FirebaseConfig.getValue(key);
                return config.isEmpty() ? defaultValue : config;
            case "umeng":
                if (!SdkAvailability.hasUmeng()) {
                    return defaultValue;
                }
                config = UmengConfig.getValue(key);
                return (config != null && !config.isEmpty()) ? config : defaultValue;
        }

        // Reached for unlisted modes such as "foreach", or when Huawei is unavailable. For
        // example, if Firebase returns "", Umeng is tried next, and the first non-empty value
        // wins.
        if (SdkAvailability.hasFirebase()) {
            config = FirebaseConfig.getValue(key);
            if (null != config && !config.isEmpty()) {
                return config;
            }
        }

        if (SdkAvailability.hasUmeng()) {
            config = UmengConfig.getValue(key);
            if (null != config && !config.isEmpty()) {
                return config;
            }
        }

        if (SdkAvailability.hasHuawei()) {
            config = HuaweiConfig.getValue(key);
            if (null != config && !config.isEmpty()) {
                return config;
            }
        }
        return defaultValue;
    }
}
