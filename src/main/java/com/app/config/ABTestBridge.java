/*
 * Forwards admin parameter writes and plan-name lookups straight to AppABTest, with no logic of
 * its own.
 */
package com.app.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * AB测试的工具
 */
public class ABTestBridge {
    /**
     * 设置动态参数
     */
    public static void setParameter(@NonNull String name, @NonNull String parameter, @Nullable String value) {
        AppABTest.setAdminParameter(name, parameter, value);
    }

    /**
     * 获取方案名称
     */
    public static String planName(int position) {
        // Index -1 or below gives "A"; 16 or above gives the one-based number.
        return AppABTest.planName(position);
    }
}
