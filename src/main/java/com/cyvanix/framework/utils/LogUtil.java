/*
 * Logs any throwable at error level under the TJFramework tag.
 */
package com.cyvanix.framework.utils;

import android.util.Log;

public class LogUtil {
    public static void exception(Throwable e) {
        Log.e("TJFramework", "exception", e);
    }
}
