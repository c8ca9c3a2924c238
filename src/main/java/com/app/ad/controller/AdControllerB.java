/*
 * Decides, per ad type and scene, whether an ad may be shown, using a per-scene config that is
 * parsed lazily from a JSON string or taken from a subclass default. Every check and callback goes
 * through initConfig, which caches the config it builds. The can-show checks read skip counters
 * and cooldown timestamps kept on that config's entries. onAdShow and onAdClose write back into
 * those same entries, arming skip counts and restarting cooldowns, so the order of show, close and
 * check calls shapes later answers. All of this state lives only in memory on the config objects.
 */
package com.app.ad.controller;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.ad.info.AdInfo;
import com.app.ad.info.SceneInfo;
import com.app.config.ABTestConfig2;
import com.app.core.tools.GsonCache;
import com.app.event.info.AdEventInfo;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import app.report.AppEventTracker;
import app.util.Logger;

/**
 * Abstract base: a subclass supplies the fallback config through onGetDefConfig and the current
 * level through onGetLevelNum.
 */
public abstract class AdControllerB implements IAdController {

    /**
     * Parsed remote config; once set it is kept, so its counters and timestamps persist for the
     * controller's lifetime.
     */
    @Nullable
    private CtrlConfig mConfig;
    /**
     * Fallback config from onGetDefConfig, cached once it is non-null and used only while mConfig
     * is null.
     */
    @Nullable
    private CtrlConfig mDefConfig;

    @Nullable
    private CtrlConfig initConfig() {
        if (mConfig == null) {
            String configJson = onGetConfigJson();
            if (configJson != null && !configJson.isEmpty()) {
                try {
                    mConfig = GsonCache.getGson().fromJson(configJson, CtrlConfig.class);
                    // init seeds the skip counters and makes sure the default-scene entries exist
                    // before any check reads them.
                    mConfig.init();
                } catch (Exception e) {
                    Logger.logErrorWithThrowable("initConfig", e);
                }
            }
        }

        if (mConfig == null) {
            if (mDefConfig == null) mDefConfig = onGetDefConfig();
            return mDefConfig;
        } else {
            return mConfig;
        }
    }

    @Override
    public boolean canCloseBanner() {
        CtrlConfig config = initConfig();
        // Closing is offered only when a config exists and cdTimeOnClose is positive, because only
        // then does onAdClose record a banner close time.
        return config != null && config.cdTimeOnClose > 0;
    }

    @Override
    public boolean canShowBanner(@NonNull SceneInfo sceneInfo) {
        // Scenes marked must-be skip the switch and every cooldown check.
        if (sceneInfo.isMustBe()) {
            return true;
        }

        CtrlConfig config = initConfig();
        if (config != null) {
            // The lookup may create and store a new entry for this scene id.
            CtrlConfig.BannerCtrl bannerCtrl = config.getBannerCtrl(sceneInfo);
            if (!bannerCtrl.mSwitch) {
                // 已关闭
                Logger.logAd("【canShowBanner】该广告位已被关闭");
                return false;
            }

            // cdTimeOnClose is in seconds. For example, 30 gives 30000 ms, and a banner closed 12
            // s ago leaves cdtime at 18000, which is logged as 18 s remaining and blocks the
            // banner.
            long cdOnClose = config.cdTimeOnClose * 1000L;

            long duration = System.currentTimeMillis() - bannerCtrl._firstTimeBanner;
            long cdtime = cdOnClose - duration;

            // _firstTimeBanner stays 0 until a banner close is recorded, so a banner that was
            // never closed is not held back by the cooldown.
            if (bannerCtrl._firstTimeBanner > 0 && cdtime > 0) {
                // 前面被关闭，现在CD不够
                String msg = "【canShowBanner】" + "banner前面被关闭，如今CD剩余" + (cdtime / 1000) + "秒";
                Logger.logAd(msg);
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean canShowInterstitial(@NonNull SceneInfo sceneInfo) {
        if (sceneInfo.isMustBe()) {
            return true;
        }

        initConfig();
        CtrlConfig config = initConfig();
        // With neither a remote nor a default config, nothing restricts the ad.
        if (config == null) {
            return true;
        }
        CtrlConfig.InsCtrl insCtrl = config.getInsCtrl(sceneInfo);
        if (!insCtrl.mSwitch) {
            Logger.logAd("【canShowInterstitial】【" + sceneInfo.getSceneId() + "】该广告位已被关闭");
            return false;
        }

        // The skip counter is consumed before the level and cooldown checks, one per blocked call.
        // With _insStep 2, two calls are blocked (logging 1, then 0), and the third call reaches
        // the checks below.
        if (insCtrl._insStep > 0) {
            insCtrl._insStep--;
            // 未满足
            Logger.logAd("【canShowInterstitial】【" + sceneInfo.getSceneId() + "】剩余免广告次数:" + insCtrl._insStep);
            return false;
        } else {
            int level = onGetLevelNum(sceneInfo);

            // A level of -1 turns the level gate off. Otherwise levels below offset are blocked;
            // with offset 1, level 0 is blocked.
            if (level > -1 && level < insCtrl.offset) {
                // 未满足
                Logger.logAd("【canShowInterstitial】【" + sceneInfo.getSceneId() + "】关卡数限制:" + level + "/" + insCtrl.offset);
                return false;
            }

            // Elapsed time since the cooldown mark, truncated to whole seconds.
            long duration = System.currentTimeMillis() - insCtrl._firstTime;
            duration /= 1000L;

            long cdtime;
            // _isFirstShow is shared across the whole config, so firstCdTime applies until any
            // interstitial or interstitial video passes its cooldown. For example, with
            // firstCdTime 30 and 25 s elapsed, the ad is blocked with 5 s logged as remaining, and
            // an ad_call event with the cd flag is tracked.
            if (config._isFirstShow) {
                cdtime = insCtrl.firstCdTime;
            } else {
                cdtime = insCtrl.cdTime;
            }

            if (duration < cdtime) {
                // 未满足
                Logger.logAd("【canShowInterstitial】【" + sceneInfo.getSceneId() + "】插屏CD剩余:" + (cdtime - duration) + "秒");
                AppEventTracker.trackAdEvent(new AdEventInfo.Builder("ad_call").setAdType("interstitial").setFlags("cd").build());
                return false;
            } else {
                // Clearing the shared flag switches both the interstitial and interstitial-video
                // checks to cdTime from now on.
                config._isFirstShow = false;
                return true;
            }
        }
    }

    @Override
    public boolean canShowInterstitialVideo(@NonNull SceneInfo sceneInfo) {
        if (sceneInfo.isMustBe()) {
            return true;
        }

        initConfig();
        CtrlConfig config = initConfig();
        if (config == null) {
            return true;
        }
        CtrlConfig.InsVideoCtrl insVideoCtrl = config.getInsVideoCtrl(sceneInfo);
        if (!insVideoCtrl.mSwitch) {
            Logger.logAd("【canShowInterstitialVideo】【" + sceneInfo.getSceneId() + "】该广告位已被关闭");
            return false;
        }

        // Unlike canShowInterstitial, the level gate runs before the skip counter here, so calls
        // blocked by level do not use up skips.
        int level = onGetLevelNum(sceneInfo);
        if (level > -1 && level < insVideoCtrl.offset) {
            // 未满足
            Logger.logAd("【canShowInterstitialVideo】【" + sceneInfo.getSceneId() + "】关卡数限制:" + level + "/" + insVideoCtrl.offset);
            return false;
        }

        if (insVideoCtrl._insStep > 0) {
            insVideoCtrl._insStep--;
            // 未满足
            Logger.logAd("【canShowInterstitialVideo】【" + sceneInfo.getSceneId() + "】剩余免广告次数:" + insVideoCtrl._insStep);
            return false;
        } else {
            long duration = System.currentTimeMillis() - insVideoCtrl._firstTime;
            duration /= 1000L;

            long cdtime;
            if (config._isFirstShow) {
                cdtime = insVideoCtrl.firstCdTime;
            } else {
                cdtime = insVideoCtrl.cdTime;
            }

            if (duration < cdtime) {
                // 未满足
                Logger.logAd("【canShowInterstitialVideo】【" + sceneInfo.getSceneId() + "】插屏CD剩余:" + (cdtime - duration) + "秒");
                // A cooldown block here is reported with the interstitial ad type and the cd flag,
                // the same as in canShowInterstitial.
                AppEventTracker.trackAdEvent(new AdEventInfo.Builder("ad_call").setAdType("interstitial").setFlags("cd").build());
                return false;
            } else {
                config._isFirstShow = false;
                return true;
            }
        }
    }

    @Override
    public boolean canShowNative(@NonNull SceneInfo sceneInfo) {
        // Native ads are gated only by must-be and the per-scene switch; they have no cooldown.
        if (sceneInfo.isMustBe()) {
            return true;
        }

        CtrlConfig config = initConfig();
        if (config != null) {
            CtrlConfig.NativeCtrl nativeCtrl = config.getNativeCtrl(sceneInfo);
            if (!nativeCtrl.mSwitch) {
                // 已关闭
                Logger.logAd("【canShowNative】该广告位已被关闭");
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean canShowSplash(@NonNull SceneInfo sceneInfo) {
        // Splash has no must-be bypass; only the switch and the cooldown apply.
        CtrlConfig config = initConfig();
        if (config != null) {
            CtrlConfig.SplashCtrl splashCtrl = config.getSplashCtrl(sceneInfo);
            if (!splashCtrl.mSwitch) {
                // 未满足
                Logger.logAd("【canShowSplash】该广告位已被关闭");
                return false;
            }

            // _isFirst is static, so only the first splash check in the process that gets past the
            // switch skips the cooldown, whatever its scene. A switched-off splash returns before
            // this point and leaves the flag set.
            if (CtrlConfig.SplashCtrl._isFirst) {
                CtrlConfig.SplashCtrl._isFirst = false;
            } else {
                // _firstTime is the entry's creation time, or the last time an interstitial,
                // interstitial video, rewarded video or splash close reset it for this key.
                long duration = System.currentTimeMillis() - splashCtrl._firstTime;
                duration /= 1000L;

                if (duration < splashCtrl.cdTime) {
                    // 未满足
                    Logger.logAd("【canShowSplash】【" + sceneInfo.getSceneId() + "】开屏CD剩余:" + (splashCtrl.cdTime - duration) + "秒");
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean canShowVideo(@NonNull SceneInfo sceneInfo) {
        // Rewarded video is gated only by must-be and the per-scene switch.
        if (sceneInfo.isMustBe()) {
            return true;
        }

        CtrlConfig config = initConfig();
        if (config != null) {
            CtrlConfig.VideoCtrl videoCtrl = config.getVideoCtrl(sceneInfo);
            if (!videoCtrl.mSwitch) {
                // 未满足
                Logger.logAd("【canShowVideo】该广告位已被关闭");
                return false;
            }
        }
        return true;
    }

    @Override
    public void onAdClose(AdInfo adInfo) {
        // Close events update state only when a config exists; without one, they are dropped.
        CtrlConfig config = initConfig();
        if (config != null) {
            config.onAdClose(adInfo);
        }
    }

    @Override
    public void onAdShow(AdInfo adInfo) {
        CtrlConfig config = initConfig();
        if (config != null) {
            config.onAdShow(adInfo);
        }
    }

    @Override
    public boolean onCheck() {
        // Triggers config loading and always reports success.
        initConfig();
        return true;
    }

    @Nullable
    @Override
    public String onGetConfigJson() {
        // Reads the string stored under a fixed key in ABTestConfig2, with null as the fallback; a
        // subclass may override this to supply other JSON.
        return ABTestConfig2.getString("WeltaliaAdConfigB", null);
    }

    /**
     * Fallback used when the remote JSON is absent or fails to parse; returning null makes every
     * check allow the ad.
     */
    public abstract CtrlConfig onGetDefConfig();

    @Nullable
    @Override
    public String onGetExplain() {
        // Returns a fixed label when a config is available and null otherwise.
        if (onCheck()) {
            CtrlConfig config = initConfig();
            if (config != null) {
                return "多场景控制策略";
            } else {
                return null;
            }
        }
        CtrlConfig config = initConfig();
        if (config != null) {
            return "多场景控制策略";
        } else {
            return null;
        }
    }

    /**
     * Return -1 when the level is unknown, which turns off the offset gate for interstitials and
     * interstitial videos.
     */
    public abstract int onGetLevelNum(@NonNull SceneInfo sceneInfo);

    /**
     * 整个广告策略的配置，外部提供对应的参数即可，不必了解内部逻辑
     */
    @Keep
    public static class CtrlConfig {
        /**
         * Maps are keyed by scene id, and "_default" serves scenes that have no entry of their
         * own. Gson fills them from JSON keys that match these field names.
         */
        public Map<String, InsCtrl> insCtrlMap = new HashMap<>();
        public Map<String, InsVideoCtrl> insVideoCtrlMap = new HashMap<>();
        public Map<String, VideoCtrl> videoCtrlMap = new HashMap<>();
        public Map<String, BannerCtrl> bannerCtrlMap = new HashMap<>();
        public Map<String, SplashCtrl> splashCtrlMap = new HashMap<>();
        public Map<String, NativeCtrl> nativeCtrlMap = new HashMap<>();

        /**
         * Banner cooldown after a close, in seconds; 0 disables both that cooldown and
         * canCloseBanner.
         */
        public int cdTimeOnClose = 0;

        // 非配置，整个sdk的处理逻辑，是否是第一次展示了插屏（这三种广告公用CD等参数，CD时间可以不一样）
        public boolean _isFirstShow = true;

        /**
         * Any close, banner included, first runs init, which resets every skip counter to
         * firstStep before the type-specific updates below.
         */
        public void onAdClose(AdInfo adInfo) {
            // 重新初始化各项配置
            init();

            // Restarts the cooldown of every interstitial entry. The computed cdtime is only
            // logged, because the check reads the cooldown length from the entry itself.
            if ("interstitial".equals(adInfo.getType())) {
                // 插屏
                for (String key : insCtrlMap.keySet()) {
                    InsCtrl insCtrl = insCtrlMap.get(key);

                    if (insCtrl != null) {
                        insCtrl._firstTime = System.currentTimeMillis();
                        long cdtime;
                        if (_isFirstShow) {
                            cdtime = insCtrl.firstCdTime;
                        } else {
                            cdtime = insCtrl.cdTime;
                        }
                        Logger.logAd("【" + key + "】看了插屏，CD重置为" + cdtime + "秒");
                    }
                    // Splash entries are looked up by the interstitial key, so only splash entries
                    // whose key also appears in insCtrlMap get their cooldown restarted.
                    SplashCtrl splashCtrl = splashCtrlMap.get(key);
                    if (splashCtrl != null) {
                        splashCtrl._firstTime = System.currentTimeMillis();
                        long cdtime = splashCtrl.cdTime;
                        Logger.logAd("看了插屏，开屏CD重置为" + cdtime + "秒");
                    }
                }

            } else if ("interstitial_video".equals(adInfo.getType())) {
                // 插屏视频
                for (String key : insVideoCtrlMap.keySet()) {
                    InsVideoCtrl insVideoCtrl = insVideoCtrlMap.get(key);
                    if (insVideoCtrl != null) {
                        insVideoCtrl._firstTime = System.currentTimeMillis();
                        long cdtime;
                        if (_isFirstShow) {
                            cdtime = insVideoCtrl.firstCdTime;
                        } else {
                            cdtime = insVideoCtrl.cdTime;
                        }
                        Logger.logAd("【" + key + "】看了插屏视频，CD重置为" + cdtime + "秒");
                    }
                    SplashCtrl splashCtrl = splashCtrlMap.get(key);
                    if (splashCtrl != null) {
                        splashCtrl._firstTime = System.currentTimeMillis();
                        long cdtime = splashCtrl.cdTime;
                        Logger.logAd("看了插屏，开屏CD重置为" + cdtime + "秒");
                    }
                }

            } else if ("video".equals(adInfo.getType())) {
                // 激励视频
                for (String key : insVideoCtrlMap.keySet()) {
                    InsVideoCtrl insVideoCtrl = insVideoCtrlMap.get(key);
                    if (insVideoCtrl != null) {
                        long diff = System.currentTimeMillis() - insVideoCtrl._firstTime;

                        long rest = 0;

                        long cdtime;
                        if (_isFirstShow) {
                            cdtime = insVideoCtrl.firstCdTime;
                        } else {
                            cdtime = insVideoCtrl.cdTime;
                        }

                        // 保证看完激励视频后至少免插屏afVideoTime秒
                        {
                            // Example: with cdtime 60 and afVideoTime 20, rest is 40000 ms. If 50
                            // s have elapsed, diff drops to 40000, leaving 20 s of cooldown; if 10
                            // s have elapsed, diff stays 10000, leaving 50 s. When afVideoTime
                            // exceeds cdtime, rest is negative, diff clamps to 0 and the full
                            // cooldown restarts.
                            rest = (cdtime - insVideoCtrl.afVideoTime) * 1000L;
                        }
                        // 在CD剩余时间小于之前的差值，则需要减去CD剩余时间
                        diff = Math.min(diff, rest);
                        // 最小值为零
                        diff = Math.max(0, diff);

                        insVideoCtrl._firstTime = System.currentTimeMillis() - diff;

                        if (insVideoCtrl.afVideoTime > 0) {
                            Logger.logAd("看了激励视频，免插屏" + insVideoCtrl.afVideoTime + "秒");
                        }

                        if (insVideoCtrl.afVideoStep > 0) {
                            // Sets the skip count directly, replacing the firstStep value that
                            // init set just before.
                            insVideoCtrl._insStep = insVideoCtrl.afVideoStep;
                            Logger.logAd("看了激励视频，免插屏" + insVideoCtrl.afVideoStep + "个");
                        }
                    }

                    SplashCtrl splashCtrl = splashCtrlMap.get(key);
                    if (splashCtrl != null) {
                        splashCtrl._firstTime = System.currentTimeMillis();
                        long cdtime = splashCtrl.cdTime;
                        Logger.logAd("看了激励视频，开屏CD重置为" + cdtime + "秒");
                    }
                }


                // 这里情况特殊，激励视频看完了以后，不能将插屏CD值全部置零。
                // 而是需要将CD剩余时间计算出来，减去激励视频减免的时间，赋值回去
                for (String key : insCtrlMap.keySet()) {
                    InsCtrl insCtrl = insCtrlMap.get(key);
                    if (insCtrl != null) {
                        long diff = System.currentTimeMillis() - insCtrl._firstTime;

                        long rest = 0;

                        long cdtime;
                        if (_isFirstShow) {
                            cdtime = insCtrl.firstCdTime;
                        } else {
                            cdtime = insCtrl.cdTime;
                        }

                        // 保证看完激励视频后至少免插屏afVideoTime秒
                        {
                            // Same cooldown shift as for interstitial video, applied to every
                            // interstitial entry.
                            rest = (cdtime - insCtrl.afVideoTime) * 1000L;
                        }
                        // 在CD剩余时间小于之前的差值，则需要减去CD剩余时间
                        diff = Math.min(diff, rest);
                        // 最小值为零
                        diff = Math.max(0, diff);

                        insCtrl._firstTime = System.currentTimeMillis() - diff;

                        if (insCtrl.afVideoTime > 0) {
                            Logger.logAd("看了激励视频，免插屏" + insCtrl.afVideoTime + "秒");
                        }

                        if (insCtrl.afVideoStep > 0) {
                            insCtrl._insStep = insCtrl.afVideoStep;
                            Logger.logAd("看了激励视频，免插屏" + insCtrl.afVideoStep + "个");
                        }
                    }

                }

            } else if ("banner".equals(adInfo.getType())) {
                // banner
                for (String key : bannerCtrlMap.keySet()) {
                    BannerCtrl bannerCtrl = bannerCtrlMap.get(key);
                    if (bannerCtrl != null) {
                        // The close time is stamped on every banner entry, so closing one banner
                        // holds back banners in every scene.
                        if (cdTimeOnClose > 0) {
                            bannerCtrl._firstTimeBanner = System.currentTimeMillis();
                        }
                    }
                }

            } else if ("splash".equals(adInfo.getType())) {
                // 开屏
                for (String key : splashCtrlMap.keySet()) {
                    SplashCtrl splashCtrl = splashCtrlMap.get(key);
                    if (splashCtrl != null) {
                        // Restarts the cooldown of every splash entry, not only the one that was
                        // closed.
                        splashCtrl._firstTime = System.currentTimeMillis();
                        long cdtime = splashCtrl.cdTime;
                        Logger.logAd("【" + key + "】看了开屏，CD重置为" + cdtime + "秒");
                    }
                }
            }
        }

        @Nullable
        public static CtrlConfig formJson(@NonNull String json) {
            return GsonCache.getGson().fromJson(json, CtrlConfig.class);
        }

        /**
         * Lookup order: the exact scene id, then "_default", then a new default entry stored under
         * the scene id. A stored entry keeps its state for later calls, the default scene's ("")
         * included.
         */
        public BannerCtrl getBannerCtrl(SceneInfo sceneInfo) {
            String key = sceneInfo.getSceneId();
            BannerCtrl bannerCtrl;
            if (bannerCtrlMap.containsKey(key)) {
                bannerCtrl = bannerCtrlMap.get(key);
            } else if (bannerCtrlMap.containsKey("_default")) {
                bannerCtrl = bannerCtrlMap.get("_default");
            } else {
                bannerCtrl = new BannerCtrl();
                bannerCtrlMap.put(sceneInfo.getSceneId(), bannerCtrl);
            }
            return bannerCtrl;
        }

        /**
         * Uses the same lookup as getBannerCtrl. Scenes that fall back to "_default" share one
         * entry, so they also share its skip counter and cooldown mark.
         */
        public InsCtrl getInsCtrl(SceneInfo sceneInfo) {
            String key = sceneInfo.getSceneId();
            InsCtrl insCtrl;
            if (insCtrlMap.containsKey(key)) {
                insCtrl = insCtrlMap.get(key);
            } else if (insCtrlMap.containsKey("_default")) {
                insCtrl = insCtrlMap.get("_default");
            } else {
                insCtrl = new InsCtrl();
                insCtrlMap.put(sceneInfo.getSceneId(), insCtrl);
            }
            return insCtrl;
        }

        /**
         * Uses the same lookup as getBannerCtrl; scenes on the "_default" entry share its state.
         */
        public InsVideoCtrl getInsVideoCtrl(SceneInfo sceneInfo) {
            String key = sceneInfo.getSceneId();
            InsVideoCtrl insVideoCtrl;
            if (insVideoCtrlMap.containsKey(key)) {
                insVideoCtrl = insVideoCtrlMap.get(key);
            } else if (insVideoCtrlMap.containsKey("_default")) {
                insVideoCtrl = insVideoCtrlMap.get("_default");
            } else {
                insVideoCtrl = new InsVideoCtrl();
                insVideoCtrlMap.put(sceneInfo.getSceneId(), insVideoCtrl);
            }
            return insVideoCtrl;
        }

        /**
         * Uses the same lookup as getBannerCtrl.
         */
        public NativeCtrl getNativeCtrl(SceneInfo sceneInfo) {
            String key = sceneInfo.getSceneId();
            NativeCtrl nativeCtrl;
            if (nativeCtrlMap.containsKey(key)) {
                nativeCtrl = nativeCtrlMap.get(key);
            } else if (nativeCtrlMap.containsKey("_default")) {
                nativeCtrl = nativeCtrlMap.get("_default");
            } else {
                nativeCtrl = new NativeCtrl();
                nativeCtrlMap.put(sceneInfo.getSceneId(), nativeCtrl);
            }
            return nativeCtrl;
        }

        /**
         * Uses the same lookup as getBannerCtrl; scenes on the "_default" entry share one cooldown
         * mark.
         */
        public SplashCtrl getSplashCtrl(SceneInfo sceneInfo) {
            String key = sceneInfo.getSceneId();
            SplashCtrl splashCtrl;
            if (splashCtrlMap.containsKey(key)) {
                splashCtrl = splashCtrlMap.get(key);
            } else if (splashCtrlMap.containsKey("_default")) {
                splashCtrl = splashCtrlMap.get("_default");
            } else {
                splashCtrl = new SplashCtrl();
                splashCtrlMap.put(sceneInfo.getSceneId(), splashCtrl);
            }
            return splashCtrl;
        }

        /**
         * Uses the same lookup as getBannerCtrl.
         */
        public VideoCtrl getVideoCtrl(SceneInfo sceneInfo) {
            String key = sceneInfo.getSceneId();
            VideoCtrl videoCtrl;
            if (videoCtrlMap.containsKey(key)) {
                videoCtrl = videoCtrlMap.get(key);
            } else if (videoCtrlMap.containsKey("_default")) {
                videoCtrl = videoCtrlMap.get("_default");
            } else {
                videoCtrl = new VideoCtrl();
                videoCtrlMap.put(sceneInfo.getSceneId(), videoCtrl);
            }
            return videoCtrl;
        }

        /**
         * Runs after parsing and again on every ad close.
         */
        public void init() {
            // 初始化参数
            for (InsCtrl insCtrl : insCtrlMap.values()) {
                insCtrl._insStep = insCtrl.firstStep;
            }
            for (InsVideoCtrl insVideoCtrl : insVideoCtrlMap.values()) {
                insVideoCtrl._insStep = insVideoCtrl.firstStep;
            }

            // 这里手动调用一次，当Key不存在的时候，会主动创建，创建的时候，会给这个Key赋予一个默认值
            getInsCtrl(new SceneInfo());
            getInsVideoCtrl(new SceneInfo());
            getVideoCtrl(new SceneInfo());
            getBannerCtrl(new SceneInfo());
            getSplashCtrl(new SceneInfo());
            getNativeCtrl(new SceneInfo());
        }

        /**
         * After an interstitial or interstitial video is shown, each entry whose counter has
         * reached 0 is re-armed with step. For example, with step 2, the next two checks of that
         * type are blocked. Other ad types leave the state unchanged.
         */
        public void onAdShow(AdInfo adInfo) {
            if (adInfo.getType().equals("interstitial")) {
                for (String key : insCtrlMap.keySet()) {
                    InsCtrl insCtrl = insCtrlMap.get(key);
                    if (insCtrl != null && insCtrl._insStep == 0) {
                        if (insCtrl.step > 0) {
                            insCtrl._insStep = insCtrl.step;
                        }
                    }
                }
            } else if ("interstitial_video".equals(adInfo.getType())) {
                // 插屏视频
                for (String key : insVideoCtrlMap.keySet()) {
                    InsVideoCtrl insVideoCtrl = insVideoCtrlMap.get(key);
                    if (insVideoCtrl != null && insVideoCtrl._insStep == 0) {
                        if (insVideoCtrl.step > 0) {
                            insVideoCtrl._insStep = insVideoCtrl.step;
                        }
                    }
                }
            }
        }

        // 插屏配置
        @Keep
        public static class InsCtrl {
            /**
             * The JSON key "switch" maps to mSwitch; false blocks the interstitial unless the
             * scene is must-be.
             */
            @SerializedName("switch")
            public boolean mSwitch = true;                // 是否开启这种广告

            /**
             * Cooldown length in seconds, used while the config-wide _isFirstShow flag is true.
             */
            public int firstCdTime = 30;                // 首次CD时间
            /**
             * Cooldown length in seconds, used once _isFirstShow has been cleared.
             */
            public int cdTime = 60;                        // 持续CD时间
            /**
             * Copied into _insStep by init, which also runs on every ad close.
             */
            public int firstStep = 0;                    // 首次跳过次数
            /**
             * Becomes the skip count after a show, but only when the counter had already reached
             * 0; 0 means no skips.
             */
            public int step = 0;                        // 持续跳过次数
            /**
             * Compared with onGetLevelNum; with offset 3, levels 0 to 2 are blocked.
             */
            public int offset = 1;                        // 通关后，最少需要多少关之后开启插屏
            /**
             * Seconds of cooldown that remain at minimum after a rewarded video closes.
             */
            public int afVideoTime = 0;                    // 看完激励视频增加的CD时间
            /**
             * When positive, replaces the skip count after a rewarded video closes.
             */
            public int afVideoStep = 0;                    // 看完激励视频增加的次数

            // 这里的参数都是标志CD，不是正在CD的开始时间，意思就是如果现在的时间已经大于开始时间+CD，则CD完毕(在开始时间之前的时间都是CD完毕的)
            // 非配置，整个sdk的处理逻辑，该插屏第一次CD开始时间
            public long _firstTime = System.currentTimeMillis();
            // 非配置，整个sdk的处理逻辑，该插屏第一次CD免广告次数
            public int _insStep = step;
        }

        // 插屏视频配置
        @Keep
        public static class InsVideoCtrl {
            /**
             * The JSON key "switch" maps to mSwitch.
             */
            @SerializedName("switch")
            public boolean mSwitch = true;                // 是否开启这种广告

            public int firstCdTime = 30;                // 首次CD时间
            public int cdTime = 60;                        // 持续CD时间
            public int firstStep = 0;                    // 首次跳过次数
            public int step = 0;                        // 持续跳过次数
            /**
             * Checked before the skip counter in canShowInterstitialVideo.
             */
            public int offset = 1;                        // 通关后，最少需要多少关之后开启插屏视频
            public int afVideoTime = 0;                    // 看完激励视频增加的CD时间
            public int afVideoStep = 0;                    // 看完激励视频增加的次数

            // 这里的参数都是标志CD，不是正在CD的开始时间，意思就是如果现在的时间已经大于开始时间+CD，则CD完毕(在开始时间之前的时间都是CD完毕的)
            // 非配置，整个sdk的处理逻辑，该插屏第一次CD开始时间
            public long _firstTime = System.currentTimeMillis();
            // 非配置，整个sdk的处理逻辑，该插屏第一次CD免广告次数
            public int _insStep = step;
        }

        // 激励视频配置
        @Keep
        public static class VideoCtrl {
            /**
             * This switch is the only gate for rewarded video apart from must-be.
             */
            @SerializedName("switch")
            public boolean mSwitch = true;                // 是否开启这种广告
        }

        // banner配置
        @Keep
        public static class BannerCtrl {
            /**
             * The JSON key "switch" maps to mSwitch.
             */
            @SerializedName("switch")
            public boolean mSwitch = true;                // 是否开启这种广告

            // 这里的参数都是标志CD，不是正在CD的开始时间，意思就是如果现在的时间已经大于开始时间+CD，则CD完毕(在开始时间之前的时间都是CD完毕的)
            // 非配置，整个sdk的处理逻辑，该banner关闭后，第一次CD开始时间
            public long _firstTimeBanner = 0;
        }

        // 开屏配置
        @Keep
        public static class SplashCtrl {
            /**
             * The JSON key "switch" maps to mSwitch.
             */
            @SerializedName("switch")
            public boolean mSwitch = true;                // 是否开启这种广告

            /**
             * Seconds measured from _firstTime, which is reset by interstitial, interstitial
             * video, rewarded video and splash closes.
             */
            public int cdTime = 30;                        // CD时间

            // 这里的参数都是标志CD，不是正在CD的开始时间，意思就是如果现在的时间已经大于开始时间+CD，则CD完毕(在开始时间之前的时间都是CD完毕的)
            // 非配置，整个sdk的处理逻辑，该开屏第一次CD开始时间
            public long _firstTime = System.currentTimeMillis();
            // 非配置，整个sdk的处理逻辑，整个sdk层面级别，是否是第一次请求开屏
            public static boolean _isFirst = true;
        }

        // 原生广告配置
        @Keep
        public static class NativeCtrl {
            /**
             * The JSON key "switch" maps to mSwitch, the only gate for native ads apart from
             * must-be.
             */
            @SerializedName("switch")
            public boolean mSwitch = true;                // 是否开启这种广告
        }

    }

}
