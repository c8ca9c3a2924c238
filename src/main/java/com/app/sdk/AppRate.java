/*
 * Picks and opens a rating or store page for the app's current channel. Calls to rate() and
 * canRate() first fill the shared ratingConfigs cache through loadConfig() from the remote JSON. A
 * configured entry with a non-empty url takes over the launch; otherwise a fixed per-channel route
 * runs. Launch helpers start a view intent, optionally with an explicit component, and report
 * whether the start threw. Component launches fall back to the generic market page when they fail.
 */
package com.app.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import base.ClassUtils;

import com.app.config.ABTestConfig2;
import com.app.core.config.LocalConfig;

import app.core.CoreSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.review.ReviewHelper;

public class AppRate {
    // ====== 渠道常量（可按需扩展）======
    public static final String taptap = "taptap";
    public static final String yyb = "yyb";
    public static final String hykb = "hykb";
    public static final String oppo = "oppo";
    public static final String mmy = "mmy";
    public static final String vivo = "vivo";
    public static final String huawei = "huawei";
    public static final String mi = "mi";
    public static final String _233 = "_233";
    public static final String kuaishou = "kuaishou";
    public static final String jrtt = "jrtt";
    public static final String tiktok = "tiktok";
    public static final String m4399 = "m4399";
    // 自动判断 Play 渠道
    public static final String GooglePlay = "Google Play";
    /**
     * Only the exact, case-sensitive channel string is matched here, unlike rate(), which compares
     * channels ignoring case.
     */
    public static final Set<String> googlePlayChannels = new HashSet<>(Collections.singletonList(GooglePlay));
    // 远程/固定配置缓存(key: channel)
    public static final Map<String, Info> ratingConfigs = new HashMap<>();

    /**
     * 从 ABTestConfig2 读取 RateConfig(JSON 字符串)并解析
     * JSON 格式：
     * {
     * "Google Play": true,
     * "hykb":{
     * "switch":true,
     * "url":"xxx",  // 可选
     * "component":"xxx",  // 可选
     * "innerList":[  // 选填
     * {
     * "url":"xxx",  // 可选
     * "component":"xxx",  // 可选
     * }
     * ]
     * }
     * }
     */
    public static void loadConfig() {
        // The cache being non-empty is the only "already loaded" marker. When the remote string is
        // missing, nothing is stored and every call reads the config again.
        if (ratingConfigs.isEmpty()) {
            String jsonData = ABTestConfig2.getString("WeltaliaRateConfig", null);
            if (jsonData == null || jsonData.isEmpty()) {
                return;
            }
            try {
                JSONObject rateObject = new JSONObject(jsonData);
                // 获取所有键名的迭代器
                Iterator<String> keys = rateObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Only Boolean and object values create an entry; strings, numbers and arrays
                    // under a key are skipped.
                    Object configObj = rateObject.get(key);
                    if (configObj instanceof Boolean) {
                        Info info = new Info();
                        info.isSwitch = (boolean) configObj;
                        ratingConfigs.put(key, info);
                    } else if (configObj instanceof JSONObject) {
                        JSONObject configObject = (JSONObject) configObj;
                        Info info = new Info();
                        // optString returns an empty string for a missing key, so absent url or
                        // component fields become "" rather than null.
                        info.isSwitch = configObject.optBoolean("switch");
                        info.url = configObject.optString("url");
                        info.component = configObject.optString("component");
                        JSONArray jsonArray = configObject.optJSONArray("innerList");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int j = 0; j < jsonArray.length(); j++) {
                                // getJSONObject throws if an element is not an object. The catch
                                // below then stops parsing, and the keys already stored stay
                                // cached.
                                JSONObject innerObject = jsonArray.getJSONObject(j);
                                Info.Inner inner = new Info.Inner();
                                inner.url = innerObject.optString("url");
                                inner.component = innerObject.optString("component");
                                info.innerList.add(inner);
                            }
                        }
                        ratingConfigs.put(key, info);
                    }
                }
            } catch (JSONException e) {
                // A parse error leaves whatever entries were added before it, and those block any
                // later reload.
                e.printStackTrace();
            }
        }
    }

    // 根据渠道类型自动选择跳转方式（Google Play 渠道优先用 Google 官方内置）
    public static void rate() {
        Context context = CoreSdk.getContext();
        // The config is loaded before the channel check so the cache is ready for canRate() as
        // well.
        loadConfig();
        // 1) 当前渠道
        String channel = CoreSdk.localConfig.getChannel();
        if (channel == null) {
            return;
        }
        // 远程/固定配置接管
        if (ratingConfigs.containsKey(channel)) {
            Info info = ratingConfigs.get(channel);
            if (info != null) {
                // An entry with an empty url is ignored here, even if it has an innerList, and the
                // fixed channel routes below are used.
                if (info.url != null && !info.url.isEmpty()) {
                    // Entries are tried in order, and the first launch that does not throw wins.
                    // If a component entry failed and no later entry launches, the market page
                    // opens once. If every entry fails, this returns without trying the built-in
                    // route.
                    if (!info.innerList.isEmpty()) {
                        boolean componentFailed = false;
                        for (Info.Inner inner : info.innerList) {
                            String url = inner.url;
                            url = url.replaceAll("#pkg#", context.getPackageName());
                            if (inner.component != null && !inner.component.isEmpty()) {
                                if (launchComponent(context, inner.component, url)) {
                                    return;
                                }
                                componentFailed = true;
                            } else {
                                // Failed plain-URL entries do not set componentFailed, so a list
                                // of only URLs that all fail opens nothing.
                                if (startUrl(context, url)) {
                                    return;
                                }
                            }
                        }
                        if (componentFailed) {
                            rateFallback(context);
                        }
                        return;
                    } else {
                        String url = info.url;
                        url = url.replaceAll("#pkg#", context.getPackageName());
                        if (info.component != null && !info.component.isEmpty()) {
                            // This single-entry component launch falls back to the market page on
                            // failure, which the plain-URL branch does not.
                            startActivityWithComponent(context, info.component, url);
                        } else {
                            startUrl(context, url);
                        }
                        return;
                    }
                }
            }
        }
        // 2) 针对特定渠道的评分跳转
        if (taptap.equalsIgnoreCase(channel)) {
            rateTaptap(context);
        } else if (yyb.equalsIgnoreCase(channel)) {
            rateYyb(context);
        } else if (hykb.equalsIgnoreCase(channel)) {
            rateHykb(context);
        } else if (oppo.equalsIgnoreCase(channel)) {
            rateFallback(context);
        } else if (mmy.equalsIgnoreCase(channel)) {
            rateFallback(context);
        } else if (vivo.equalsIgnoreCase(channel)) {
            rateVivo(context);
        } else if (GooglePlay.equalsIgnoreCase(channel)) {
            rateByGoogleReview(context);
        } else {
            // 通用跳转到应用市场
            rateFallback(context);
        }
    }

    public static boolean isGooglePlayChannel(@Nullable String channel) {
        return channel != null && googlePlayChannels.contains(channel);
    }

    // 检查是否支持
    public static boolean canRate() {
        // If a config entry exists for the channel, its switch wins, even turning off a Play
        // channel; with no entry, only the Play channel name is rateable.
        LocalConfig config = CoreSdk.getLocalConfig();
        String channel = config.getChannel();
        if (channel != null) {
            loadConfig();
            if (ratingConfigs.containsKey(channel)) {
                Info info = ratingConfigs.get(channel);
                if (info != null) {
                    return info.isSwitch;
                }
            }
        }
        return isGooglePlayChannel(channel);
    }

    /**
     * The callback's flag is false when the in-app review flow did not launch, and then the Play
     * web page opens instead.
     */
    public static void openStoreIfNotReviewed(Context context, boolean launched) {
        if (!launched) {
            String packageName = context.getPackageName();
            startUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the context may be an application context, which
     * Android refuses to start activities from without it. Returns false when the start throws,
     * for example when no app handles the URI.
     */
    public static boolean startUrl(@NonNull final Context context, @NonNull final String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void rateByGoogleReview(@NonNull Context context) {
        // The review library is looked up by class name so rating still works, through the web
        // page, when the library is not packaged.
        if (ClassUtils.hasClass("com.google.android.play.core.review.ReviewManagerFactory")) {
            // The in-app review flow needs an Activity; other contexts go straight to the store
            // page.
            if (context instanceof Activity) {
                ReviewHelper.requestReview((Activity) context, launched -> {
                    openStoreIfNotReviewed(context, launched);
                });
                return;
            }
            String packageName = context.getPackageName();
            startUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
        } else {
            String packageName = context.getPackageName();
            startUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    /**
     * Returns false after a failed component launch even though the market fallback has been
     * started.
     */
    public static boolean startActivityWithComponent(@NonNull final Context context, String component, @NonNull final String url) {
        if (launchComponent(context, component, url)) {
            return true;
        }
        rateFallback(context);
        return false;
    }

    private static boolean launchComponent(@NonNull final Context context, String component, @NonNull final String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The component string is in "package/class" form, as in the fixed channel routes
            // below.
            intent.setComponent(ComponentName.unflattenFromString(component));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Rating rule for one channel. Instances are made only inside AppRate, so innerList is never
     * null.
     */
    public static class Info {
        public boolean isSwitch = false;
        public String url = null;
        public String component = null;
        /**
         * Ordered alternatives tried by rate() when the entry's url is non-empty.
         */
        public List<Inner> innerList = new ArrayList<>();

        private Info() {}

        public static class Inner {
            public String url = null;
            public String component = null;

            private Inner() {}
        }
    }

    /**
     * The result of startUrl is dropped, so nothing is reported when no app handles the market
     * scheme.
     */
    public static void rateFallback(@NonNull Context context) {
        String packageName = context.getPackageName();
        startUrl(context, "market://details?id=" + packageName);
    }

    // ====== taptap ======
    public static void rateTaptap(Context context) {
        rateByStorePackage(context, "com.taptap/com.play.taptap.ui.PushInvokerAct");
    }

    // ====== 腾讯应用宝 ======
    public static void rateYyb(Context context) {
        rateByStorePackage(context, "com.tencent.android.qqdownloader/com.tencent.pangu.link.SplashActivity");
    }

    // ====== hykb ======
    public static void rateHykb(Context context) {
        rateByStorePackage(context, "com.xmcy.hykb/com.xmcy.hykb.app.ui.gamedetail.GameDetailActivity");
    }

    // ====== OPPO 应用市场 ======
    public static void rateOppo(@NonNull Context context) {
        rateFallback(context);
    }

    // ====== MMY ======
    public static void rateMmy(@NonNull Context context) {
        rateFallback(context);
    }

    // ====== VIVO（VIVOGame） ======
    public static void rateVivo(Context context) {
        String packageName = context.getPackageName();
        // Deep link that carries the app's package name. No fallback runs if it fails to start.
        String url = "vivogame://game.vivo.com/openjump?j_type=1&pkgName=" + packageName + "&tab=game_comment&showComment=1&t_from=wukong";
        startUrl(context, url);
    }

    /**
     * 通用跳转方案：尝试打开指定渠道的商店详情页，失败则退回市场通用页
     */
    public static boolean rateByStorePackage(@NonNull final Context context, String component) {
        // The market URL is passed to the given component; if that activity cannot start, the same
        // URL opens through the generic market route instead.
        String url = "market://details?id=" + context.getPackageName();
        return startActivityWithComponent(context, component, url);
    }
}
