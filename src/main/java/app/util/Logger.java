package app.util;

import android.os.Bundle;
import android.util.Log;

import java.util.Map;

/**
 * 统一日志管理器。
 * <p>
 * 支持全局开关 + 按模块维度独立开关。
 * <br>
 * 关闭某模块日志后对应的 log 方法不执行输出。
 * <p>
 * 默认所有模块日志均开启；通过 setXxxLogEnabled(false) 关闭。
 */
public class Logger {
    // ==================== 全局控制 ====================

    /**
     * 全局默认 Tag
     */
    public static String TAG = "AppLog";

    /**
     * 全局调试开关。关闭后所有日志均不输出。
     */
    public static boolean DEBUG = false;

    // ==================== 模块独立开关 ====================

    /**
     * 广告模块
     */
    public static boolean adLogEnabled = true;

    /**
     * SDK
     */
    public static boolean sdkLogEnabled = true;

    /**
     * 内部 Lib / 工具类
     */
    public static boolean libLogEnabled = true;

    /**
     * 内购
     */
    public static boolean purchaseLogEnabled = true;

    /**
     * 埋点
     */
    public static boolean trackLogEnabled = true;

    /**
     * 在线配置（Remote Config）
     */
    public static boolean remoteConfigLogEnabled = true;

    // ==================== Setter API ====================

    public static void setAdLogEnabled(boolean enabled) {
        // This is a plain field write, and the new value takes effect at the next check of the
        // flag.
        adLogEnabled = enabled;
    }

    public static void setPurchaseLogEnabled(boolean enabled) {
        purchaseLogEnabled = enabled;
    }

    public static void setRemoteConfigLogEnabled(boolean enabled) {
        remoteConfigLogEnabled = enabled;
    }

    /**
     * DEBUG gates every output method below, so the module switches can only narrow output
     * further. With DEBUG false nothing is logged, even when all modules are enabled.
     */
    public static void setDebug(boolean enabled) {
        DEBUG = enabled;
    }

    public static void setTrackLogEnabled(boolean enabled) {
        trackLogEnabled = enabled;
    }

    public static void setLibLogEnabled(boolean enabled) {
        libLogEnabled = enabled;
    }

    public static void setSdkLogEnabled(boolean enabled) {
        sdkLogEnabled = enabled;
    }

    // ==================== 内部工具方法 ====================

    /**
     * 将 Bundle 格式化为日志字符串
     */
    public static String bundleToString(Bundle bundle) {
        // Returns early so the loop is skipped when the text would never print. A null bundle
        // throws only when both flags are on.
        if (!DEBUG || !trackLogEnabled) return "";
        StringBuilder log = new StringBuilder();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            log.append("\n【参数】").append(key).append("======>").append(value);
        }
        return log.toString();
    }

    /**
     * 将 Map 格式化为日志字符串
     */
    public static String mapToString(Map<String, Object> map) {
        // Uses the same gate as bundleToString, so a null map throws only when both flags are on.
        if (!DEBUG || !trackLogEnabled) return "";
        StringBuilder log = new StringBuilder();
        for (String key : map.keySet()) {
            Object value = map.get(key);
            log.append("\n【参数】").append(key).append("======>").append(value);
        }
        return log.toString();
    }

    // ==================== 广告模块 ====================

    public static void logAd(String msg) {
        // Output needs both adLogEnabled here and DEBUG inside logInfo.
        if (adLogEnabled) Logger.logInfo("【广告】" + msg);
    }

    public static void logAdError(String msg) {
        if (adLogEnabled) Logger.logError("【广告】" + msg);
    }

    // ==================== 内购 ====================

    public static void logPurchase(String msg) {
        if (purchaseLogEnabled) Logger.logInfo("【内购】" + msg);
    }

    // ==================== 在线配置 ====================

    /**
     * 输出在线配置日志。
     *
     * @param key   配置键名
     * @param value 配置值
     */
    public static void logRemoteConfig(String key, String value) {
        // A null key or value is concatenated as the text "null".
        if (remoteConfigLogEnabled) Logger.logInfo("【在线配置-" + key + "】" + value);
    }

    // ==================== 埋点 ====================

    public static void logTrackEvent(String event, String btnId) {
        if (trackLogEnabled) Logger.logInfo("【埋点-" + event + "】" + btnId);
    }

    public static void logTrackEventWithMap(String event, String btnId, Map<String, Object> params) {
        // The message, including the parameter text, is built before logInfo checks DEBUG. The
        // formatter itself returns empty when DEBUG is off.
        if (trackLogEnabled) Logger.logInfo("【埋点-" + event + "】" + btnId + Logger.mapToString(params));
    }

    public static void logTrackEventWithBundle(String event, String btnId, Bundle params) {
        if (trackLogEnabled) Logger.logInfo("【埋点-" + event + "】" + btnId + Logger.bundleToString(params));
    }

    // ==================== SDK ====================

    public static void logSdkInfo(String message) {
        if (sdkLogEnabled) Logger.logInfo("【sdk】" + message);
    }

    public static void logSdkError(String message) {
        if (sdkLogEnabled) Logger.logError("【sdk】" + message);
    }

    // ==================== 内部 Lib / 工具类 ====================

    public static void logLibInfo(String tag, String message) {
        // The tag is embedded in the message, and the Android log tag stays TAG.
        if (libLogEnabled) Logger.logInfo("【Lib】【" + tag + "】" + message);
    }

    public static void logLibError(String tag, String message) {
        if (libLogEnabled) Logger.logError("【Lib】【" + tag + "】" + message);
    }

    public static void logLibWarn(String tag, String message) {
        if (libLogEnabled) Logger.logWarn("【Lib】【" + tag + "】" + message);
    }

    public static void logLibErrorWithThrowable(String tag, String message, Throwable throwable) {
        if (libLogEnabled) Logger.logErrorWithThrowable("【Lib】【" + tag + "】" + message, throwable);
    }

    // ==================== 基础日志输出 ====================

    /**
     * 获取当前调试模式。
     *
     * @return 是否开启调试模式
     */
    public static boolean isDebug() {
        return DEBUG;
    }

    /**
     * 输出信息级别日志。
     * <p>
     * 处于调试模式时输出。
     *
     * @param message 日志消息
     */
    public static void logInfo(String message) {
        // TAG is read on each call, so changing it affects only later lines.
        if (DEBUG) Log.i(TAG, message);
    }

    /**
     * 输出错误级别日志。
     * <p>
     * 处于调试模式时输出。
     *
     * @param message 日志消息
     */
    public static void logError(String message) {
        if (DEBUG) Log.e(TAG, message);
    }

    /**
     * 输出带异常的错误日志。
     * <p>
     * 处于调试模式时输出。
     *
     * @param message   日志消息
     * @param throwable 异常对象
     */
    public static void logErrorWithThrowable(String message, Throwable throwable) {
        if (DEBUG) Log.e(TAG, message, throwable);
    }

    /**
     * 输出警告级别日志。
     * <p>
     * 处于调试模式时输出。
     *
     * @param message 日志消息
     */
    public static void logWarn(String message) {
        if (DEBUG) Log.w(TAG, message);
    }
}
