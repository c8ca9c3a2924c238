/*
 * Assigns each user to one plan of each A/B test and serves parameter values from that assignment.
 * All state lives in static maps, saved as JSON in a key-value store. init must run first: it
 * opens the store and reloads assignment, admin and local-parameter history, and addTest refuses
 * any config before that. addTest checks a config against fixed values, earlier assignments, the
 * concurrent-test limit, the app version and parameter conflicts before picking a random plan.
 * resolveValue answers the typed getters by trying admin overrides, the in-memory cache, fixed
 * values, assigned tests, unassigned configs and finally ConfigResolver. Events on the listen list
 * get each valid test's plan appended before they are reported.
 */
package com.app.config;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.CoreSdk;
import listener.OnABTestListener;
import app.report.AppEventTracker;
import app.util.Logger;
import app.util.PrefsStore;

import com.app.config.abtest.config.ABConfig;
import com.app.config.abtest.config.ABCtrl;
import com.app.config.abtest.config.ABFixed;
import com.app.config.abtest.config.ABTestConfig;
import com.app.config.abtest.info.ABValueInfo;
import com.app.config.abtest.info.ABValueInfoOld;
import com.app.core.tools.GsonCache;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AB测试管理
 */
public class AppABTest {

    /**
     * Store key of the older history format, read only by loadHistory to convert its entries into
     * the current format.
     */
    public static final String abHistoryV2Key = "ab_test_ab_history_v2";
    public static final String abHistoryV3Key = "ab_test_ab_history_v3"; // AB测试历史（方案A，B）
    /**
     * Store key for parameterHistory, the names answered by ConfigResolver rather than by a test.
     */
    public static final String parameterHistoryKey = "ab_test_parameter_history";
    /**
     * Store key for adminHistory, written by setAdminParameter.
     */
    public static final String adminHistoryKey = "ab_test_admin_history";
    /**
     * Lets a null answer be kept in the String maps and their JSON and told apart from an absent
     * key; nullIfPlaceholder maps it back to null.
     */
    public static final String nullPlaceholder = "*#null#*";      // 无参数占位符
    /**
     * Null until init opens it; every method that saves a map writes through it, so those methods
     * need init to have run.
     */
    public static PrefsStore storage;
    public static final Map<String, ABValueInfo> abHistory = new HashMap<>();             // AB测试历史（方案A，B）
    public static final Map<String, String> parameterHistory = new HashMap<>();           // 动态参数历史
    /**
     * Only the first non-null value seen for a name is kept, since cacheParameters skips names
     * already present.
     */
    public static final Map<String, String> cachedParameters = new HashMap<>();           // 已缓存的参数
    public static final Map<String, ABValueInfo> adminHistory = new HashMap<>();          // 管理端设置的参数历史
    /**
     * Guarded by its own monitor in addOnABTestListener and removeOnABTestListener; addTest
     * notifies the entries in list order.
     */
    public static final List<OnABTestListener> onAbTestListeners = new ArrayList<>();
    public static final ABTestConfig config = new ABTestConfig();                         // AB测试配置
    /**
     * Set only at the end of initConfig(ABTestConfig); once true, initConfig(String) returns at
     * once.
     */
    public static boolean initConfigSuccess = false;                                      // 是否解析在线测试配置成功
    /**
     * getAndSet in init makes the setup run once, even with concurrent callers.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);             // 是否已初始化

    // 方案名，为保持名称一致
    public static final String[] planNames = new String[]{
            "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P"
    };

    /**
     * 增加一个AB测试配置
     */
    public static boolean addTest(ABConfig abConfig) {
        // The config is appended to config.abList as soon as it passes its own check and has a new
        // name, before the fixed, history, size, version and conflict checks. A config refused by
        // those later checks stays listed, so findUntestedConfigInfo can still serve its plan 0
        // and appendPlanToParams still walks it.
        if (!isInit()) {
            logInfo("请先调用初始化方法");
            return false;
        }

        if (abConfig == null) {
            return false;
        }

        if (!abConfig.check()) {
            return false;
        }

        // 添加测试是否已经存在
        ABTestConfig abTestConfig = AppABTest.config;
        // Names are unique in abList: a second config with the same name is dropped here and never
        // reaches the list.
        if (abTestConfig.findTest(abConfig.name) != null) {
            return false;
        }
        abTestConfig.abList.add(abConfig);

        if (!isInit()) {
            return false;
        }

        // 是否有固定的值取代
        if (getFixedInfo(abConfig.name) != null) {
            // A fixed entry for this test name wins over random assignment; see getFixedInfo.
            return false;
        }

        // 测试是否已经存在
        if (getValueInfo(abConfig.name) != null) {
            // An assignment reloaded from storage or made earlier means the user keeps the old
            // plan, so a test is drawn only once per user.
            return false;
        }

        // 是否超过最大同时测试数
        int integer = countValidTests();
        // Only valid assignments count: with maxABSize 2 and two valid tests stored, a third is
        // refused, while invalid or fixed entries in abHistory use up no slot.
        if (integer >= abTestConfig.maxABSize) {
            return false;
        }

        // 版本列表识别
        if (!checkVersion(abConfig)) {
            return false;
        }

        // 是否有冲突的参数
        if (!checkNoConflict(abConfig)) {
            return false;
        }

        // 添加到历史中
        ABValueInfo valueInfo = assignRandomPlan(abConfig);
        // assignRandomPlan has already stored and saved the assignment; caching its values here
        // makes later resolveValue calls answer from cachedParameters.
        cacheParameters(valueInfo);

        {
            String planName = planName(valueInfo.position);
            Map<String, Object> props = new HashMap<>();
            props.put(abConfig.name, "用户数_" + planName);    // 方案
            // One user-count event per new assignment, keyed by test name, with the value 用户数_
            // plus the plan letter, e.g. 用户数_B for position 1.
            AppEventTracker.trackUmengAsync("ABTest", props);
        }

        // log
        StringBuilder sb = new StringBuilder();
        {
            String planName = planName(valueInfo.position);
            sb.append("参与了测试")
                    .append("【").append(abConfig.name).append("】")
                    .append("【").append(planName).append("】方案")
                    .append("\n")
                    .append(valueInfo.toParameterString());
        }
        logMessage(sb.toString());

        // The property value holds this test's name and plan only, e.g. color_B.
        AppEventTracker.setUserProperty("abtest", getPlanFullName(abConfig.name));

        // Listeners hear only of fresh assignments, not of history reloaded at init.
        for (OnABTestListener listener : onAbTestListeners) {
            listener.onAbTest(valueInfo);
        }
        return true;
    }

    /**
     * 事件回调
     */
    public static void event(String eventName, String parameters) {
        // Wraps the text under the single key data, then takes the same path as the map overload.
        HashMap<String, Object> map = new HashMap<>();
        map.put("data", parameters);
        event(eventName, map);
    }

    /**
     * 事件回调
     */
    public static void event(String eventName, Map<String, Object> parameters) {
        // 更新事件
        updateEvent(eventName, parameters);

        // 上传事件
        AppEventTracker.trackUmengAsync(eventName, parameters);
    }

    /**
     * 事件更新并上报
     */
    public static void updateEvent(String eventName, String parameters) {
        // Unlike the map overload, this goes through event, so besides appending plans it also
        // reports the event.
        HashMap<String, Object> map = new HashMap<>();
        map.put("data", parameters);
        event(eventName, map);
    }

    /**
     * 事件更新
     */
    public static void updateEvent(String eventName, Map<String, Object> parameters) {
        // Read on every call, so setListenEvent or initConfig take effect from the next event; a
        // null or non-matching list leaves the parameters untouched.
        List<String> listenEvent = config.listenEvent;
        if (listenEvent != null && listenEvent.contains(eventName)) {
            // Changes the caller's map in place, so it must be mutable.
            appendPlanToParams(parameters);
        }
    }

    /**
     * 追加AB方案到参数上
     */
    public static void appendPlanToParams(Map<String, Object> parameters) {
        // For each listed test with a valid assignment, every original non-null entry gains a
        // twin: with {click=home} and test color at position 1, the map gets
        // click_AB_color=home_B. Iterating the live HashMap key set while put adds keys would
        // throw ConcurrentModificationException.
        for (ABConfig abConfig : config.abList) {
            if (abConfig == null) {
                continue;
            }

            // 遍历键的副本，循环中会向参数追加新键
            for (String key : new ArrayList<>(parameters.keySet())) {
                Object valueObject = parameters.get(key);
                if (valueObject == null) {
                    continue;
                }

                // The lookup depends only on the test, not on the key; a test without a stored
                // valid assignment adds nothing.
                ABValueInfo valueInfo = getValueInfo(abConfig.name);
                if (valueInfo == null || !valueInfo.isValid()) {
                    continue;
                }

                String planName = getPlanName(valueInfo.name);

                // 事件参数追加
                parameters.put(key + "_AB_" + valueInfo.name, valueObject + "_" + planName);
            }
        }
    }

    /**
     * 打开管理页面（空实现）
     */
    public static void showAdminActivity(Context ctx) {
    }

    /**
     * 上报事件
     */
    public static void trackEvent(String eventName, Map<String, Object> parameters) {
        // Reports as is, without the plan suffixes that event adds for listened names.
        AppEventTracker.trackUmengAsync(eventName, parameters);
    }


    /**
     * 固定参数
     */
    public static void fixValue(@NonNull String name, @NonNull ABFixed fix) {
        // Replaces any earlier fixed entry of the same name; the object is kept by reference, so
        // later changes to it show through.
        config.fixed.put(name, fix);
    }

    /**
     * 固定参数
     */
    public static void fixValue(@NonNull String name, @NonNull Map<String, String> parameters, boolean isOnlyNew) {
        // Only later lookups see the new entry; parameters already in cachedParameters are
        // answered from there first.
        ABFixed fixed = new ABFixed();
        fixed.isOnlyNew = isOnlyNew;
        fixed.parameterMap = parameters;
        config.fixed.put(name, fixed);
    }

    /**
     * 固定参数，默认只针对新用户
     */
    public static void fixValue(@NonNull String name, @NonNull Map<String, String> parameters) {
        ABFixed fixed = new ABFixed();
        // The two-argument form always limits the values to new users.
        fixed.isOnlyNew = true;
        fixed.parameterMap = parameters;
        config.fixed.put(name, fixed);
    }

    /**
     * 设置最大一起测试个数
     *
     * @param maxSize 最大数量
     */
    public static void setMaxABSize(int maxSize) {
        // Read by addTest at each call; assignments already made stay even if the new limit is
        // lower, and initConfig overwrites this value.
        config.maxABSize = maxSize;
    }

    /**
     * 初始化AB测试框架
     */
    public static void init(Context ctx) {
        // 是否已经初始化过
        if (initialized.getAndSet(true)) {
            // A second call returns at once, even while the first is still loading, since the flag
            // is set before the work.
            return;
        }

        // 初始化核心SDK
        CoreSdk.init(ctx);

        // Must be open before the three loaders below, which read from it, and before anything
        // saves.
        storage = PrefsStore.open(ctx, "ab-test");

        // 读取并加载历史纪录
        loadHistory();

        // 加载管理端数据历史记录
        loadAdminHistory();

        // 加载动态参数配置历史
        loadParameterHistory();

        // Counted after loading, so it reflects assignments from earlier runs.
        int validCount = countValidTests();

        // log
        Logger.logSdkInfo("【ABTest】初始化成功:" +
                "\n\t首次版本号:" + CoreSdk.adHelper.getFirstVersionCode() +
                "\n\t首次版本名:" + CoreSdk.adHelper.getFirstVersionName() +
                "\n\t首次日期:" + CoreSdk.adHelper.getFirstDate() +
                "\n\t首次时间:" + CoreSdk.adHelper.getFirstTime() +
                "\n\t当前版本号:" + CoreSdk.adHelper.getCurrentVersionCode() +
                "\n\t当前版本名:" + CoreSdk.adHelper.getCurrentVersionName()
        );

        if (validCount > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("用户ABTest参与历史:")
                    .append("有效次数(").append(validCount).append(")");

            int index = 1;

            // HashMap order, so the numbering in this log can differ between runs.
            for (String key : abHistory.keySet()) {
                ABValueInfo info = abHistory.get(key);
                if (info == null) {
                    continue;
                }
                String planName = planName(info.position);
                sb.append("\n\t")
                        .append("【").append(index++).append("】")
                        .append("【").append(key).append("】")
                        .append("【方案").append(planName).append("】");

                if (info.isValid()) {
                    sb.append("【有效】");

                    Map<String, Object> map = new HashMap<>();
                    // Each start reports one 启动数_ event per valid assignment, next to the 用户数_
                    // event sent when the test was first assigned.
                    map.put(info.name, "启动数_" + planName);    // AB测试名称
                    AppEventTracker.trackUmengAsync("ABTest", map);

                } else {
                    sb.append("【无效】");
                }
                sb.append("\n").append(info.toParameterString());
            }
            // log
            logMessage(sb.toString());
        }
    }

    /**
     * 判断是否可以进行AB测试
     */
    public static boolean canTest(String name) {
        // True only for a stored assignment still marked valid; fixed entries, first-plan answers
        // and entries from createInvalidABTest return false.
        ABValueInfo info = getValueInfo(name);
        return info != null && info.isValid();
    }

    /**
     * 创建无效的AB测试，已存在则返回原测试
     */
    public static ABValueInfo createInvalidABTest(String name, List<String> values) {
        // The test name doubles as the only parameter name: values [x, y] become two plans
        // {name=x} and {name=y}, so values must be non-empty for assignRandomPlan to pick one.
        ABValueInfo originInfo = getValueInfo(name);
        if (originInfo == null) {
            ABConfig config = new ABConfig();
            config.name = name;

            List<Map<String, String>> list = new ArrayList<>();
            for (int index = 0; index < values.size(); index++) {
                Map<String, String> map = new HashMap<>();
                map.put(name, values.get(index));
                list.add(map);
            }
            config.data = list;
            ABValueInfo valueInfo = assignRandomPlan(config);
            // The entry is already stored in abHistory by assignRandomPlan; clearing the flag and
            // the position here excludes it from canTest and countValidTests, and it is saved
            // again.
            valueInfo.isValid = false;
            valueInfo.position = -1;
            storage.putString(abHistoryV3Key, GsonCache.getGson().toJson(abHistory));
            return valueInfo;
        } else {
            // An existing entry is returned unchanged, valid or not.
            return originInfo;
        }
    }

    @Nullable
    public static String getString(@NonNull String key, @Nullable String defaultValue) {
        // Every typed getter funnels through here; see resolveValue for the lookup order.
        return resolveValue(key, defaultValue);
    }

    public static long getLong(@NonNull String key, long defaultValue) {
        // The default goes in as text so an unresolved key hands it back; a value that fails to
        // parse, such as abc, also gives the default.
        String val = getString(key, String.valueOf(defaultValue));
        if (val == null || val.isEmpty()) {
            return defaultValue;
        }
        try {
            return Long.parseLong(val);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static int getInt(@NonNull String key, int defaultValue) {
        // A value like 3.5 throws NumberFormatException here and falls back to the default.
        String val = getString(key, String.valueOf(defaultValue));
        if (val == null || val.isEmpty()) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(val);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static float getFloat(@NonNull String key, float defaultValue) {
        String val = getString(key, String.valueOf(defaultValue));
        if (val == null || val.isEmpty()) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(val);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static boolean getBoolean(@NonNull String key, boolean defaultValue) {
        String val = getString(key, String.valueOf(defaultValue));
        if (val == null || val.isEmpty()) {
            return defaultValue;
        }
        try {
            // parseBoolean never throws: only true, in any letter case, gives true, so yes or 1
            // become false rather than the default.
            return Boolean.parseBoolean(val);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    @Nullable
    public static <T> T getFormJson(@NonNull String key, Class<T> cls) {
        // A null default means a missing key returns null instead of a parsed object.
        String val = getString(key, null);
        if (val == null || val.isEmpty()) {
            return null;
        }
        try {
            return GsonCache.getGson().fromJson(val, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public static <T> T getFormJson(@NonNull String key, Type cls) {
        // Same as the Class overload, but a Type from TypeToken lets generic results such as lists
        // be parsed.
        String val = getString(key, null);
        if (val == null || val.isEmpty()) {
            return null;
        }
        try {
            return GsonCache.getGson().fromJson(val, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 增加ab测试监听
     */
    public static void addOnABTestListener(@Nullable final OnABTestListener listener) {
        synchronized (onAbTestListeners) {
            // Removing first keeps each listener in the list once and moves a re-added one to the
            // end of the notification order.
            onAbTestListeners.remove(listener);
            onAbTestListeners.add(listener);
        }
    }

    /**
     * 删除ab测试监听
     */
    public static void removeOnABTestListener(@NonNull final OnABTestListener listener) {
        synchronized (onAbTestListeners) {
            onAbTestListeners.remove(listener);
        }
    }

    /**
     * 初始化配置
     */
    public static void initConfig(@Nullable String configJson) {
        // Once a config has been applied, later calls are ignored; a parse failure is only logged
        // and leaves the flag false, so a later call may try again.
        if (initConfigSuccess) {
            return;
        }
        if (configJson == null || configJson.isEmpty()) {
            return;
        }

        try {
            ABTestConfig config = GsonCache.getGson().fromJson(configJson, ABTestConfig.class);
            if (config == null) {
                return;
            }
            initConfig(config);
        } catch (Exception e) {
            logError("解析ABTest在线配置失败", e);
        }
    }

    public static void initConfig(ABTestConfig config) {

        // Merges into the live config rather than replacing it, so fixed entries and tests added
        // by code stay. Call it after init: addTest refuses configs before that, yet
        // initConfigSuccess is still set and the String overload then ignores any retry.
        ABTestConfig originConfig = AppABTest.config;
        {
            // 修改最大AB测试
            originConfig.maxABSize = config.maxABSize;
        }
        {
            // 修改需要上报事件
            List<String> listenEvent = config.listenEvent;
            // maxABSize is always taken, but the listen list only when non-empty, so an empty
            // online list keeps the local one.
            if (listenEvent != null && !listenEvent.isEmpty()) {
                originConfig.listenEvent = config.listenEvent;
            }
        }
        {
            // 修改固定参数配置
            for (String key : config.fixed.keySet()) {
                ABFixed fix = config.fixed.get(key);
                if (fix == null) {
                    continue;
                }
                // Entries with the same key replace local ones; null entries are skipped.
                originConfig.fixed.put(key, fix);
            }
        }
        {
            // 修改测试AB添加
            for (ABConfig abConfig : config.abList) {
                // Each test goes through the full addTest checks; the result is not used, so a
                // refused test leaves nothing beyond its abList entry, if it got that far.
                addTest(abConfig);
            }
        }

        logMessage("解析ABTest在线配置成功");
        initConfigSuccess = true;
    }

    public static boolean checkVersion(ABConfig abConfig) {

        // Needs plan data and, when a ctrl is present, a passing ctrl check.
        List<Map<String, String>> data = abConfig.data;
        if (data == null) {
            return false;
        }

        ABCtrl ctrl = abConfig.ctrl;
        if (ctrl != null && !ctrl.check()) {
            return false;
        }

        // 只针对新用户
        if (abConfig.isOnlyNew) {
            // 只针对相同版本，和大版本一层
            if (abConfig.isOnlyEqualVer) {
                // New-user tests need the app not to have been upgraded since first install. With
                // appVer 120 and first and current version both 125, the exact form fails and the
                // minimum form passes; once the current version becomes 130, both fail.
                return CoreSdk.getAdHelper().getFirstVersionCode() == CoreSdk.adHelper.getCurrentVersionCode()
                        && CoreSdk.adHelper.getFirstVersionCode() == abConfig.appVer;
            }
            // 最小版本进行支持
            return CoreSdk.getAdHelper().getFirstVersionCode() == CoreSdk.adHelper.getCurrentVersionCode()
                    && CoreSdk.adHelper.getFirstVersionCode() >= abConfig.appVer;
        } else {
            // 只针对相同版本，和大版本一层
            if (abConfig.isOnlyEqualVer) {
                // For all users only the current version matters: appVer 120 with current 125
                // fails here and passes the minimum check below.
                return CoreSdk.getAdHelper().getCurrentVersionCode() == abConfig.appVer;
            }

            // 最小版本进行支持
            return CoreSdk.getAdHelper().getCurrentVersionCode() >= abConfig.appVer;
        }
    }

    public static boolean isInit() {
        return initialized.get();
    }

    public static boolean isInitConfigSuccess() {
        return initConfigSuccess;
    }

    public static boolean isNewUser() {
        return CoreSdk.isAdReady();
    }

    public static String planName(int position) {
        // Worked values: -1 and 0 both give A, 1 gives B, 15 gives P, and 16 falls past the 16
        // letters to the one-based number 17.
        if (position <= -1) {
            return "A";
        }
        if (position < planNames.length) {
            return planNames[position];
        }
        return String.valueOf(position + 1);
    }

    public static String getPlanName(String name) {
        ABValueInfo valueInfo = getValueInfo(name);
        // Missing or invalid entries map to position -1, which reads as A, so plan 0 and a user
        // outside the test share a name.
        int position = valueInfo != null && valueInfo.isValid() ? valueInfo.position : -1;
        return planName(position);
    }

    public static String getPlanFullName(String name) {
        ABValueInfo valueInfo = getValueInfo(name);
        int position = valueInfo != null && valueInfo.isValid() ? valueInfo.position : -1;
        // For test color at position 1 this gives color_B; without a valid assignment, color_A.
        return name + "_" + planName(position);
    }

    /**
     * 取值
     */
    @Nullable
    public static String resolveValue(@NonNull final String parameterName, @Nullable final String defaultValue) {
        // Lookup order sets precedence: admin overrides first, then cached values, fixed values,
        // assigned tests, plan 0 of a test never assigned, and finally ConfigResolver. Fixed and
        // test answers are stored in abHistory and cached, so a name answered once by them keeps
        // its answer across calls.
        ABValueInfo localAdminInfo = findAdminInfoByParameter(parameterName);
        if (localAdminInfo != null) {
            return nullIfPlaceholder(localAdminInfo.parameterMap.get(parameterName));
        }

        // A cached null or empty string counts as unset: the default, or the placeholder for a
        // null default, replaces it in the cache.
        if (cachedParameters.containsKey(parameterName)) {
            final String savedValue = cachedParameters.get(parameterName);
            if (savedValue == null || savedValue.isEmpty()) {
                cachedParameters.put(parameterName, defaultValue == null ? nullPlaceholder : defaultValue);
                storage.putString(parameterHistoryKey, GsonCache.getGson().toJson(parameterHistory));
                return defaultValue;
            }
            return nullIfPlaceholder(savedValue);
        }

        ABValueInfo valueInfo = findFixedInfoByParameter(parameterName);
        if (valueInfo == null) {
            valueInfo = findInfoByParameter(parameterName);
            if (valueInfo == null) {
                valueInfo = findUntestedConfigInfo(parameterName);
                if (valueInfo == null) {
                    // 本地参数取值
                    final String savedValue = ConfigResolver.resolve(parameterName, defaultValue);
                    synchronized (parameterHistory) {
                        // Records which names came from ConfigResolver; checkNoConflict then
                        // refuses any test over such a name, and findUntestedConfigInfo takes the
                        // recorded value.
                        parameterHistory.put(parameterName, savedValue == null ? nullPlaceholder : savedValue);
                        storage.putString(parameterHistoryKey, GsonCache.getGson().toJson(parameterHistory));
                    }
                    return savedValue;
                }
                // The plan-0 answer is stored under the test name as an invalid entry, so it
                // counts toward neither maxABSize nor canTest.
                abHistory.put(valueInfo.name, valueInfo);
                storage.putString(abHistoryV3Key, GsonCache.getGson().toJson(abHistory));
            }
        } else {
            // A fixed answer is recorded under its fixed key; for only-new fixes getFixedInfo then
            // returns this stored entry, so the user keeps the values first given.
            abHistory.put(valueInfo.name, valueInfo);
            storage.putString(abHistoryV3Key, GsonCache.getGson().toJson(abHistory));
        }
        // Caching every parameter of the entry means sibling parameters of the same plan are
        // answered from the cache next time.
        cacheParameters(valueInfo);
        return nullIfPlaceholder(valueInfo.parameterMap.get(parameterName));
    }

    @Nullable
    public static String nullIfPlaceholder(String value) {
        return nullPlaceholder.equals(value) ? null : value;
    }

    public static ABValueInfo findAdminInfoByParameter(String name) {
        // Linear scan; if two admin entries share a parameter, HashMap order decides which one
        // wins.
        for (String key : adminHistory.keySet()) {
            ABValueInfo info = adminHistory.get(key);
            if (info == null || info.parameterMap.isEmpty()) {
                continue;
            }
            if (info.parameterMap.containsKey(name)) {
                return info;
            }
        }
        return null;
    }

    public static boolean checkNoConflict(ABConfig abConfig) {
        // A config without data counts as conflicting.
        List<Map<String, String>> data = abConfig.data;
        if (data == null) {
            return false;
        }
        // A name in any plan makes the result false when a fixed entry, any stored test or a
        // ConfigResolver answer already claims it; break only leaves the inner loop, but the flag
        // stays false.
        boolean conflictNone = true;
        for (Map<String, String> map : data) {
            for (String name : map.keySet()) {
                // 是否跟固定的值有冲突
                if (findFixedInfoByParameter(name) != null) {
                    conflictNone = false;
                    break;
                }

                // 是否跟其他AB测试有冲突
                if (findInfoByParameter(name) != null) {
                    conflictNone = false;
                    break;
                }

                // 是否跟动态参数有冲突
                if (parameterHistory.containsKey(name)) {
                    conflictNone = false;
                    break;
                }
            }
        }
        return conflictNone;
    }

    public static String formatParameters(Map<String, Object> parameters) {
        // One tab-indented line per entry, e.g. 【参数】mode=1 followed by a newline.
        StringBuilder sb = new StringBuilder();
        {
            for (String key : parameters.keySet()) {
                Object val = parameters.get(key);
                sb.append("\t").append("【参数】").append(key).append("=").append(val).append("\n");
            }
        }
        return sb.toString();
    }

    @Nullable
    public static ABValueInfo getValueInfo(String name) {
        return abHistory.containsKey(name) ? abHistory.get(name) : null;
    }

    @Nullable
    public static ABValueInfo findInfoByParameter(final String name) {
        // Searches every stored entry, valid or not, including the fixed and plan-0 answers that
        // resolveValue saved.
        for (String key : abHistory.keySet()) {
            ABValueInfo info = abHistory.get(key);
            if (info == null) {
                continue;
            }
            if (info.parameterMap.containsKey(name)) {
                return info;
            }
        }
        return null;
    }

    /**
     * 获取所有测试
     */
    public static List<ABValueInfo> getAllTest() {
        // Changing the list does not touch abHistory, but the entries are the same objects.
        return new ArrayList<>(abHistory.values());
    }

    public static void cacheParameters(ABValueInfo valueInfo) {
        // First writer wins: with mode=1 cached, a later entry holding mode=2 leaves the cache at
        // 1.
        for (String name : valueInfo.parameterMap.keySet()) {
            String value = valueInfo.parameterMap.get(name);
            if (value == null) {
                continue;
            }
            if (cachedParameters.containsKey(name)) {
                continue;
            }
            cachedParameters.put(name, value);
        }
    }

    @Nullable
    public static ABValueInfo findFixedInfoByParameter(final String name) {

        for (String key : config.fixed.keySet()) {
            ABFixed abFixed = config.fixed.get(key);
            if (abFixed == null || abFixed.parameterMap.isEmpty()) {
                break;
            }
            // Only-new fixes are passed over for users isNewUser rejects, letting the lookup fall
            // through to tests.
            if (abFixed.isOnlyNew && !isNewUser()) {
                continue;
            }
            if (abFixed.parameterMap.containsKey(name)) {
                // Built fresh on each call with position -1 and isValid false, sharing the fix's
                // parameter map.
                ABValueInfo info = new ABValueInfo(key, abFixed.desc);
                info.position = -1;
                info.isValid = false;
                info.parameterMap = abFixed.parameterMap;
                return info;
            }
        }
        return null;
    }

    @Nullable
    public static ABValueInfo getFixedInfo(String key) {
        // Null when no fix exists or it has no parameters, which lets addTest go on.
        ABFixed fix = config.getFixed(key);
        if (fix == null || fix.parameterMap.isEmpty()) {
            return null;
        }

        if (fix.isOnlyNew) {
            // For only-new fixes, a recorded entry under the same key is returned as is, whatever
            // its contents.
            ABValueInfo prevInfo = getValueInfo(key);
            if (prevInfo != null) {
                return prevInfo;
            }
        }

        ABValueInfo info = new ABValueInfo(key, fix.desc);
        info.position = -1;
        info.isValid = false;
        info.parameterMap = fix.parameterMap;
        return info;
    }

    @Nullable
    public static ABValueInfo findUntestedConfigInfo(final String name) {
        // Serves configs in abList that have no valid assignment, taking plan 0 as their values.
        for (ABConfig config : config.abList) {
            if (config == null) {
                continue;
            }
            if (canTest(config.name)) {
                continue;
            }
            if (config.data == null || config.data.size() <= 0) {
                continue;
            }
            Map<String, String> map = config.data.get(0);
            if (map.containsKey(name)) {
                // A value recorded from ConfigResolver is written into the config's plan-0 map
                // itself, and the returned entry shares that map, so the caller gets the recorded
                // value and later reads of that plan see it too.
                if (parameterHistory.containsKey(name)) {
                    map.put(name, parameterHistory.get(name));
                }
                ABValueInfo info = new ABValueInfo(config.name, config.desc);
                info.position = -1;
                info.isValid = false;
                info.parameterMap = map;
                return info;
            }
        }
        return null;
    }

    public static void setAdminParameter(String key, String name, @Nullable String value) {
        // A valid assignment is reused and its own map edited, so the same object then sits in
        // both abHistory and adminHistory; otherwise a fresh entry is made for the key.
        ABValueInfo valueInfo = getValueInfo(key);
        if (valueInfo == null || !valueInfo.isValid()) {
            valueInfo = new ABValueInfo(key, "");
        }
        // A null value is stored as the placeholder, so resolveValue returns null for the name
        // instead of moving on to later lookups.
        valueInfo.parameterMap.put(name, value == null ? nullPlaceholder : value);

        adminHistory.put(valueInfo.name, valueInfo);
        storage.putString(adminHistoryKey, GsonCache.getGson().toJson(adminHistory));

        abHistory.put(valueInfo.name, valueInfo);
        storage.putString(abHistoryV3Key, GsonCache.getGson().toJson(abHistory));

        // Names already cached keep their old cached value, but reads still see the new one
        // because resolveValue checks admin entries before the cache.
        cacheParameters(valueInfo);
    }

    @NonNull
    public static ABValueInfo assignRandomPlan(ABConfig abConfig) {
        // Math.random lies in [0,1), so truncation gives an index from 0 to size-1: with three
        // plans, 0.7 becomes 2.1 and plan C. Empty data throws on get.
        int position = (int) (Math.random() * abConfig.data.size());
        ABValueInfo info = new ABValueInfo(abConfig.name, abConfig.desc);
        {
            info.position = position;
            info.isValid = true;

            Map<String, String> map = abConfig.data.get(position);
            for (String key : map.keySet()) {
                String value = map.get(key);
                // Null or empty values are left out, so a plan may cover fewer names than its
                // config; those names fall through to later lookups in resolveValue.
                if (value == null || value.isEmpty()) {
                    continue;
                }
                info.parameterMap.put(key, value);
            }
        }
        // Saved before returning, so addTest and createInvalidABTest get an entry that is already
        // stored.
        abHistory.put(abConfig.name, info);
        storage.putString(abHistoryV3Key, GsonCache.getGson().toJson(abHistory));
        return info;
    }

    public static int countValidTests() {
        // Used both for the init log and for the maxABSize limit.
        int validCnt = 0;
        for (ABValueInfo info : abHistory.values()) {
            if (info.isValid()) {
                validCnt++;
            }
        }
        return validCnt;
    }

    public static void loadHistory() {
        {
            // 读取并加载ab测试历史
            String abHistoryJson = storage.getString(abHistoryV3Key, null);
            // Loaded entries are cached in map order, so where two tests share a parameter name,
            // the first one seen sets the cached value.
            if (abHistoryJson != null && !abHistoryJson.isEmpty()) {
                try {
                    Type type = new TypeToken<Map<String, ABValueInfo>>() {
                    }.getType();
                    Map<String, ABValueInfo> historyMap = GsonCache.getGson().fromJson(abHistoryJson, type);
                    if (historyMap != null) {
                        for (String key : historyMap.keySet()) {
                            ABValueInfo info = historyMap.get(key);
                            if (info == null) {
                                continue;
                            }
                            abHistory.put(key, info);
                            cacheParameters(info);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        {
            // 读取旧的ab测试数据转换成新的
            String abHistoryJsonOld = storage.getString(abHistoryV2Key, null);
            if (abHistoryJsonOld != null && !abHistoryJsonOld.isEmpty()) {
                try {
                    Type oldType = new TypeToken<Map<String, ABValueInfoOld>>() {
                    }.getType();
                    Map<String, ABValueInfoOld> historyMapOld = GsonCache.getGson().fromJson(abHistoryJsonOld, oldType);
                    if (historyMapOld != null) {
                        for (String key : historyMapOld.keySet()) {
                            ABValueInfoOld infoOld = historyMapOld.get(key);
                            if (infoOld == null) {
                                continue;
                            }
                            // An old entry held one value; it becomes a plan with one parameter
                            // named after the test, valid only when its position is 0 or more.
                            ABValueInfo info = new ABValueInfo(key, "");
                            info.position = infoOld.position;
                            info.isValid = info.position >= 0;
                            info.parameterMap.put(key, infoOld.value);
                            // Old entries overwrite current ones of the same name, and since the
                            // old key stays in storage, this conversion runs on every init.
                            abHistory.put(key, info);
                            cacheParameters(info);
                        }
                        // The merged map is saved in the current format only when old data was
                        // parsed.
                        storage.putString(abHistoryV3Key, GsonCache.getGson().toJson(abHistory));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void loadAdminHistory() {
        {
            // 读取并加载管理端ab测试历史
            String adminHistoryJson = storage.getString(adminHistoryKey, null);
            // Admin entries are cached too, but after loadHistory, so a name already cached from a
            // test keeps that value in the cache.
            if (adminHistoryJson != null && !adminHistoryJson.isEmpty()) {
                try {
                    Type type = new TypeToken<Map<String, ABValueInfo>>() {
                    }.getType();
                    Map<String, ABValueInfo> historyMap = GsonCache.getGson().fromJson(adminHistoryJson, type);
                    if (historyMap != null) {
                        for (String key : historyMap.keySet()) {
                            ABValueInfo info = historyMap.get(key);
                            if (info == null) {
                                continue;
                            }
                            adminHistory.put(key, info);
                            cacheParameters(info);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void loadParameterHistory() {
        {
            // 读取并加载动态参数历史
            String parameterHistoryJson = storage.getString(parameterHistoryKey, null);
            // Fills only parameterHistory, not the cache; null values are dropped.
            if (parameterHistoryJson != null && !parameterHistoryJson.isEmpty()) {
                try {
                    Type type = new TypeToken<Map<String, String>>() {
                    }.getType();
                    Map<String, String> historyMap = GsonCache.getGson().fromJson(parameterHistoryJson, type);
                    if (historyMap != null) {
                        for (String key : historyMap.keySet()) {
                            String value = historyMap.get(key);
                            if (value == null) {
                                continue;
                            }
                            parameterHistory.put(key, value);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String todayDate() {
        Date date = new Date();
        // The cast expects the JDK to return a SimpleDateFormat for this locale; the pattern then
        // replaces the medium style, giving year-month-day digits in Hong Kong time whatever the
        // device zone.
        SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
        sdf.applyPattern("yyyy-MM-dd");
        return sdf.format(date);
    }

    public static void logError(String message, Exception e) {
        Logger.logErrorWithThrowable("【ABTest】" + message, e);
    }

    public static void logMessage(String message) {
        Logger.logInfo("【ABTest】" + message);
    }

    public static void logInfo(String message) {
        Logger.logError("【ABTest】" + message);
    }

    public static void setListenEvent(List<String> listenEvent) {
        // Replaces the list whole; null turns plan appending off for every event.
        config.listenEvent = listenEvent;
    }
}
