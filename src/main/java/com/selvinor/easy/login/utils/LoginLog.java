/*
 * Static logging facade that writes to Android's Log under one shared tag. Output passes two
 * gates. The level methods e, i and w write only when the global debug switch is on, and it is off
 * by default. Each category wrapper checks its own flag, on by default, then adds a bracketed
 * label and calls a level method. Nothing is printed until setDebug(true) is called. The event
 * variants can also append one line per parameter taken from a Map or a Bundle.
 */
package com.selvinor.easy.login.utils;

import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.Set;

public class LoginLog {

    /**
     * Public and mutable, so reassigning it changes the tag for every later write.
     */
    public static String TAG = "LoginEasy";
    /**
     * Master switch checked by e, i and w; category flags alone never produce output.
     */
    private static boolean isDebug = false;
    /**
     * Category flags are read only by the matching wrapper methods and cannot turn on output while
     * isDebug is false.
     */
    private static boolean adLog = true;
    private static boolean sdkLog = true;
    private static boolean eventLog = true;
    private static boolean libLog = true;

    private static boolean billingLog = true;
    private static boolean configLog = true;


    public static void setLibLog(boolean libLog) {
        LoginLog.libLog = libLog;
    }

    public static void setAdLog(boolean adLog) {
        LoginLog.adLog = adLog;
    }

    public static void setSdkLog(boolean sdkLog) {
        LoginLog.sdkLog = sdkLog;
    }

    public static void setEventLog(boolean eventLog) {
        LoginLog.eventLog = eventLog;
    }


    public static void setBillingLog(boolean billingLog) {
        LoginLog.billingLog = billingLog;
    }

    public static void setConfigLog(boolean configLog) {
        LoginLog.configLog = configLog;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * The e, i and w methods are the only paths to Log, so every wrapper below is silent when
     * debug is off.
     */
    public static void e(String message) {
        if (isDebug()) {
            Log.e(TAG, message);
        }
    }

    public static void e(String message, Throwable throwable) {
        if (isDebug()) {
            Log.e(TAG, message, throwable);
        }
    }

    public static void i(String message) {
        if (isDebug()) {
            Log.i(TAG, message);
        }
    }


    /**
     * Example: logLibError("init", "failed") logs "【Lib】【init】failed" at error level when both
     * libLog and isDebug are true.
     */
    public static void logLibError(String event, String content) {
        if (libLog) {
            e("【Lib】" + "【" + event + "】" + content);
        }
    }

    public static void logLibError(String event, String content, Throwable th) {
        if (libLog) {
            e("【Lib】" + "【" + event + "】" + content, th);
        }
    }

    public static void w(String message) {
        if (isDebug()) {
            Log.w(TAG, message);
        }
    }

    public static void logLibInfo(String event, String content) {
        if (libLog) {
            i("【Lib】" + "【" + event + "】" + content);
        }
    }

    public static void logLibWarn(String event, String content) {
        if (libLog) {
            w("【Lib】" + "【" + event + "】" + content);
        }
    }

    public static void logSdkError(String content) {
        if (sdkLog) {
            e("【sdk】" + content);
        }
    }

    public static void logSdkInfo(String content) {
        if (sdkLog) {
            i("【sdk】" + content);
        }
    }


    /**
     * Event and config labels embed the type inside the bracket, so type "login" gives the prefix
     * "【埋点-login】".
     */
    public static void logEvent(String type, String content) {
        if (eventLog) {
            i("【埋点-" + type + "】" + content);
        }
    }

    public static void logAdError(String content) {
        if (adLog) {
            e("【广告】" + content);
        }
    }

    public static void logAdInfo(String content) {
        if (adLog) {
            i("【广告】" + content);
        }
    }

    public static void logBilling(String content) {
        if (billingLog) {
            i("【内购】" + content);
        }
    }

    public static void logConfig(String type, String content) {
        if (configLog) {
            i("【在线配置-" + type + "】" + content);
        }
    }

    /**
     * The parameter string is built first. With debug on, a null map throws a NullPointerException
     * from keySet().
     */
    public static void logEvent(String type, String content, Map<String, Object> params) {
        if (eventLog) {
            String paramsString = toEventContentString(params);
            i("【埋点-" + type + "】" + content + paramsString);
        }
    }

    public static void logEvent(String type, String content, Bundle params) {
        if (eventLog) {
            String paramsString = toEventContentString(params);
            i("【埋点-" + type + "】" + content + paramsString);
        }
    }


    /**
     * With both debug and event logging on, appends each entry on a new line as label, key, arrow,
     * value. For example, {"a":1} gives "\n【参数】a======>1". An empty map or a disabled gate yields
     * "", so only the content is printed.
     */
    private static String toEventContentString(Map<String, Object> params) {
        if (isDebug() && eventLog) {
            StringBuilder contentBuilder = new StringBuilder();
            Set<String> keys = params.keySet();
            for (String key : keys) {
                Object value = params.get(key);
                contentBuilder.append("\n【参数】")
                        .append(key)
                        .append("======>")
                        .append(value);
            }
            return contentBuilder.toString();
        } else {
            return "";
        }
    }

    /**
     * Same format as the Map version, with values read through Bundle.get. A null Bundle with
     * debug on fails at keySet() in the same way.
     */
    private static String toEventContentString(Bundle params) {
        if (isDebug() && eventLog) {
            StringBuilder contentBuilder = new StringBuilder();
            Set<String> keys = params.keySet();
            for (String key : keys) {
                Object value = params.get(key);
                contentBuilder.append("\n【参数】")
                        .append(key)
                        .append("======>")
                        .append(value);
            }
            return contentBuilder.toString();
        } else {
            return "";
        }
    }

}
