package app.market;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import app.core.CoreSdk;
import reflect.ClassUtils;
import com.app.config.ABTestConfig2;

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

/**
 * Opens an app store page for rating. It uses the "WeltaliaRateConfig" rules first, then built-in
 * per-channel targets.
 */
public class MarketLauncher {
    // 渠道常量定义
    public static final String TAPTAP_CHANNEL = "taptap";
    public static final String MMY_CHANNEL = "mmy";
    public static final String HYKB_CHANNEL = "hykb";
    public static final String JRTT_CHANNEL = "jrtt";
    public static final String TIKTOK_CHANNEL = "tiktok";
    public static final String KUAISHOU_CHANNEL = "kuaishou";
    public static final String OPPO_CHANNEL = "oppo";
    public static final String VIVO_CHANNEL = "vivo";
    public static final String CHANNEL_SUFFIX_233 = "_233";
    public static final String M4399_CHANNEL = "m4399";
    public static final String MI_CHANNEL = "mi";
    public static final String HUAWEI_CHANNEL = "huawei";
    public static final String YYB_CHANNEL = "yyb"; // 应用宝
    public static final String GOOGLE_PLAY_CHANNEL = "Google Play";

    /**
     * isGooglePlayChannel checks this set case-sensitively, unlike the equalsIgnoreCase branch in
     * openMarketForChannel.
     */
    public static final Set<String> GOOGLE_PLAY_CHANNELS = new HashSet<>(Collections.singletonList(GOOGLE_PLAY_CHANNEL));

    /**
     * Keyed by the exact JSON key, so map lookups are case-sensitive. Nothing here clears it, so a
     * parsed config stays for the life of the process.
     */
    public static final Map<String, ChannelRule> channelRules = new HashMap<>();

    /**
     * enabled feeds isRateEnabled. A rule is used for launching only when url is non-empty, and
     * then ruleItems, when present, take precedence over url and component.
     */
    public static class ChannelRule {
        public boolean enabled = false;
        public String url = null;
        public String component = null;
        public List<RuleItem> ruleItems = new ArrayList<>();

        public static class RuleItem {
            public String url = null;
            public String component = null;
        }
    }

    public static void loadRules() {
        if (channelRules.isEmpty()) {
            String config = ABTestConfig2.getString("WeltaliaRateConfig", null);
            if (config != null && !config.isEmpty()) {
                try {
                    JSONObject rules = new JSONObject(config);
                    Iterator<String> keys = rules.keys();
                    while (keys.hasNext()) {
                        String channel = keys.next();
                        Object value = rules.get(channel);
                        if (value instanceof Boolean) {
                            ChannelRule channelRule = new ChannelRule();
                            channelRule.enabled = (Boolean) value;
                            channelRules.put(channel, channelRule);
                        } else if (value instanceof JSONObject) {
                            JSONObject ruleJson = (JSONObject) value;
                            ChannelRule channelRule = new ChannelRule();
                            channelRule.enabled = ruleJson.optBoolean("switch");
                            // optString yields "" for a missing key, so these fields are empty
                            // strings rather than null.
                            channelRule.url = ruleJson.optString("url");
                            channelRule.component = ruleJson.optString("component");
                            JSONArray innerList = ruleJson.optJSONArray("innerList");
                            if (innerList != null && innerList.length() > 0) {
                                for (int i = 0; i < innerList.length(); i++) {
                                    // A non-object entry throws JSONException, which drops this
                                    // channel and stops the parse, while channels already put stay
                                    // in the map.
                                    JSONObject itemJson = innerList.getJSONObject(i);
                                    ChannelRule.RuleItem ruleItem = new ChannelRule.RuleItem();
                                    ruleItem.url = itemJson.optString("url");
                                    ruleItem.component = itemJson.optString("component");
                                    channelRule.ruleItems.add(ruleItem);
                                }
                            }
                            channelRules.put(channel, channelRule);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 根据渠道配置打开应用市场
     */
    public static void openMarketForChannel() {
        Context context = CoreSdk.getContext();
        loadRules();
        String channel = CoreSdk.localConfig.getChannel();
        // With no channel nothing is opened.
        if (channel == null) {
            return;
        }
        
        if (channelRules.containsKey(channel)) {
            ChannelRule rule = channelRules.get(channel);
            // A rule whose url is empty falls through to the built-in branches, even when it has
            // inner items.
            if (rule != null && rule.url != null && !rule.url.isEmpty()) {
                if (!rule.ruleItems.isEmpty()) {
                    for (ChannelRule.RuleItem item : rule.ruleItems) {
                        String targetUrl = item.url.replaceAll("#pkg#", context.getPackageName());
                        if (item.component != null && !item.component.isEmpty()) {
                            // The first item that reports success ends the method. A failing
                            // component item has already opened the generic market link inside
                            // launchWithComponent, and the next item is still tried.
                            if (launchWithComponent(context, item.component, targetUrl)) return;
                        } else if (launchUri(context, targetUrl)) {
                            return;
                        }
                    }
                } else {
                    String targetUrl = rule.url.replaceAll("#pkg#", context.getPackageName());
                    if (rule.component != null && !rule.component.isEmpty()) {
                        launchWithComponent(context, rule.component, targetUrl);
                    } else {
                        launchUri(context, targetUrl);
                    }
                }
                // Once a rule with a url has been applied, the built-in branches are skipped even
                // if every launch failed.
                return;
            }
        }

        // 渠道专用逻辑匹配
        if (TAPTAP_CHANNEL.equalsIgnoreCase(channel)) {
            openTaptapStore(context);
        } else if (YYB_CHANNEL.equalsIgnoreCase(channel)) {
            openYybStore(context);
        } else if (HYKB_CHANNEL.equalsIgnoreCase(channel)) {
            openHykbStore(context);
        } else if (OPPO_CHANNEL.equalsIgnoreCase(channel)) {
            openGenericMarket(context);
        } else if (MMY_CHANNEL.equalsIgnoreCase(channel)) { 
            openGenericMarket(context);
        } else if (VIVO_CHANNEL.equalsIgnoreCase(channel)) {
            openVivoStore(context);
        } else if (GOOGLE_PLAY_CHANNEL.equalsIgnoreCase(channel)) {
            openGooglePlayReview(context);
        } else {
            openGenericMarket(context);
        }
    }

    /**
     * A channel with a rule reports its enabled flag, so a boolean false or a missing "switch"
     * disables rating. Without a rule, only a channel in GOOGLE_PLAY_CHANNELS is enabled, and a
     * null channel is not.
     */
    public static boolean isRateEnabled() {
        String channel = CoreSdk.getLocalConfig().getChannel();

        if (channel != null) {
            loadRules();
            if (channelRules.containsKey(channel)) {
                ChannelRule rule = channelRules.get(channel);
                if (rule != null) {
                    return rule.enabled;
                }
            }
        }

        // 无渠道配置时，仅 Google Play 渠道默认开启
        return isGooglePlayChannel(channel);
    }

    /**
     * 判定当前是否为 Google Play 渠道。
     * 
     * @param channel 渠道名
     */
    public static boolean isGooglePlayChannel(@Nullable String channel) {
        if (channel == null) return false;
        return GOOGLE_PLAY_CHANNELS.contains(channel);
    }

    /**
     * 尝试通过特定的 Component 打开应用市场
     * 
     * @param context 环境上下文
     * @param packageInfo 目标包名及组件信息
     */
    public static boolean openMarketByComponent(Context context, String packageInfo) {
        // packageInfo uses the flattened "package/class" form that
        // ComponentName.unflattenFromString reads.
        return launchWithComponent(context, packageInfo, "market://details?id=" + context.getPackageName());
    }

    public static boolean launchWithComponent(Context context, String scheme, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // A string without '/' unflattens to null, which leaves the intent without a
            // component, so the system resolves the URI by itself.
            intent.setComponent(ComponentName.unflattenFromString(scheme));
            // The context from CoreSdk need not be an Activity, and starting an activity from a
            // non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            openGenericMarket(context);
            return false;
        }
    }

    public static boolean launchUri(Context context, String url) {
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

    /**
     * 打开 Google Play 应用详情页
     */
    public static void openGooglePlayReview(Context context) {
        if (ClassUtils.classExists("com.google.android.play.core.review.ReviewManagerFactory")) {
            // 无论是否集成 Play Core 评价库，都跳转到同一个详情页
        }
        
        // Opens the public web details page, which a browser can handle even when no store app is
        // installed.
        String url = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        launchUri(context, url);
    }

    /**
     * 打开好游快爆详情页
     */
    public static void openHykbStore(Context context) {
        // If this component cannot start, launchWithComponent opens the generic market link
        // instead.
        String packageInfo = "com.xmcy.hykb/com.xmcy.hykb.app.ui.gamedetail.GameDetailActivity";
        openMarketByComponent(context, packageInfo);
    }

    /**
     * 打开通用应用市场
     */
    public static void openFallbackMarket(Context context) {
        openGenericMarket(context);
    }

    /**
     * 打开默认应用市场
     */
    public static void openDefaultMarket(Context context) {
        openGenericMarket(context);
    }

    public static void openGenericMarket(Context context) {
        // Relies on whichever installed app handles the market scheme, and if none does, launchUri
        // just returns false.
        launchUri(context, "market://details?id=" + context.getPackageName());
    }

    public static void openTaptapStore(Context context) {
        // Same market details URI as the other component launchers, delivered to this store's
        // activity, with the generic market link used if that fails.
        String packageInfo = "com.taptap/com.play.taptap.ui.PushInvokerAct";
        openMarketByComponent(context, packageInfo);
    }

    public static void openVivoStore(Context context) {
        String uri = "vivogame://game.vivo.com/openjump?j_type=1&pkgName=" + context.getPackageName() + "&tab=game_comment&showComment=1&t_from=wukong";
        // A custom scheme with no handler makes launchUri return false, and nothing else is
        // opened.
        launchUri(context, uri);
    }

    public static void openYybStore(Context context) {
        String packageInfo = "com.tencent.android.qqdownloader/com.tencent.pangu.link.SplashActivity";
        // On failure launchWithComponent falls back to the generic market link.
        openMarketByComponent(context, packageInfo);
    }
}
