/*
 * Decides whether each kind of ad may be shown and paces interstitial and splash ads with
 * cooldowns. Every check first resolves a CtrlConfig through initConfig, which prefers JSON from
 * onGetConfigJson and falls back to the subclass default from onGetDefConfig, caching each. The
 * can-show checks read timing state held in this object and in the config, while onAdShow and
 * onAdClose reset the cooldown timers and the interstitial skip counter, so pacing works only when
 * both callbacks are delivered. Subclasses supply the level number and the default config.
 */
package com.app.ad.controller;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.Logger;

import app.report.AppEventTracker;

import com.app.ad.info.AdInfo;
import com.app.ad.info.SceneInfo;
import com.app.config.ABTestConfig2;
import com.app.core.tools.GsonCache;
import com.app.event.info.AdEventInfo;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public abstract class AdControllerA implements IAdController {


    /**
     * Count of upcoming interstitial checks to refuse; loaded from step on a show or afVideoStep
     * on a rewarded-video close, and decremented by each refused check.
     */
    private int mInsStep=0;
    /**
     * True until an interstitial check first passes the cooldown; selects firstCdTime instead of
     * cdTime.
     */
    private boolean isFirstShow = true;
    /**
     * When a banner was last closed while cdTimeOnClose was positive; 0 means never, which
     * canShowBanner treats as no cooldown.
     */
    private long firstTimeBanner=0;
    /**
     * Start of the interstitial cooldown; it begins at construction, so even the first
     * interstitial waits firstCdTime seconds, and onAdClose moves it.
     */
    private long firstTime = System.currentTimeMillis();
    @Nullable
    private CtrlConfig mConfig;
    @Nullable
    private CtrlConfig mDefConfig;

    @Override
    public boolean canCloseBanner() {
        CtrlConfig config = initConfig();
        if(config!=null){
            // Banners may be closed only when a close cooldown is configured.
            return config.cdTimeOnClose>0;
        }
        return false;
    }

    @Override
    public boolean canShowBanner(@NonNull SceneInfo sceneInfo) {
        if(sceneInfo.isMustBe()){
            return true;
        }
        CtrlConfig config = initConfig();
        if(config!=null){
            if(!config.bannerCtrl.mSwitch){
                Logger.logAd("【canShowBanner】该广告位已被关闭");
                return false;
            }
            // Milliseconds left of the close cooldown: with cdTimeOnClose 30 and a close 12 s ago,
            // 30000 - 12000 = 18000, so the banner is refused with 18 s reported.
            long limitTime = 1000L*config.cdTimeOnClose - (System.currentTimeMillis()-firstTimeBanner);
            if(firstTimeBanner>0&&limitTime>0){
                Logger.logAd("【canShowBanner】banner前面被关闭，如今CD剩余"+limitTime/1000+"秒");
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean canShowInterstitial(@NonNull SceneInfo sceneInfo) {
        if(sceneInfo.isMustBe()){
            return true;
        }
        initConfig();
        CtrlConfig config = initConfig();
        // Without any config nothing limits interstitials.
        if(config==null){
            return true;
        }
        if (!config.insCtrl.mSwitch) {
            Logger.logAd("【canShowInterstitial】该广告位已被关闭");
            return false;
        }
        int level = onGetLevelNum();
        // A level of -1 skips this gate; with the default offset of 1, level 0 is refused and
        // level 1 onward may pass.
        if(level>-1&&level<config.insCtrl.offset) {
            Logger.logAd("【canShowInterstitial】关卡数限制:"+level+"/"+config.insCtrl.offset);
            return false;
        }
        // Skips are consumed before the cooldown is checked: after a show with step 2, the next
        // two checks return false and the third falls through to the cooldown test.
        if (mInsStep <= 0) {
            long dValue = (System.currentTimeMillis() - firstTime) / 1000;
            int cd = isFirstShow ? config.insCtrl.firstCdTime : config.insCtrl.cdTime;
            if (dValue < cd) {
                Logger.logAd("【canShowInterstitial】插屏CD剩余:" + (cd - dValue) + "秒");
                AppEventTracker.trackAdEvent(new AdEventInfo.Builder("ad_call").setAdType("interstitial").setFlags("cd").build());

                return false;
            }
            // Cleared when permission is granted, not when the ad actually shows, so every later
            // wait uses cdTime.
            isFirstShow = false;
            return true;
        }else{
            mInsStep--;
            Logger.logAd("【canShowInterstitial】剩余免广告次数:" + mInsStep);
            return false;
        }
    }

    @Override
    public boolean canShowInterstitialVideo(@NonNull SceneInfo sceneInfo) {
        if(sceneInfo.isMustBe()){
            return true;
        }
        CtrlConfig config = initConfig();
        if(config!=null){
            if(!config.insVideoCtrl.mSwitch){
                Logger.logAd("【canShowInterstitialVideo】该广告位已被关闭");
                return false;
            }
        }
        // Shares the interstitial cooldown and skip counter, so a call here also consumes a
        // pending skip.
        return canShowInterstitial(sceneInfo);
    }

    @Override
    public boolean canShowNative(@NonNull SceneInfo sceneInfo) {
        if(sceneInfo.isMustBe()){
            return true;
        }
        CtrlConfig config = initConfig();
        if(config!=null){
            if(!config.nativeCtrl.mSwitch){
                Logger.logAd("【canShowNative】该广告位已被关闭");
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean canShowSplash(@NonNull SceneInfo sceneInfo) {
        // Unlike the other checks there is no isMustBe bypass here.
        CtrlConfig config = initConfig();
        if(config!=null){
            CtrlConfig.SplashCtrl splashCtrl = config.splashCtrl;
            if(!splashCtrl.mSwitch){
                Logger.logAd("【canShowSplash】该广告位已被关闭");
                return false;
            }else{
                // The first splash check on a config passes regardless of cooldown; the flag lives
                // in the config object, so a config loaded later starts with it set again.
                if (splashCtrl._isFirst) {
                    splashCtrl._isFirst = false;
                    return true;
                }else{
                    // Seconds since _firstTime, which starts when the SplashCtrl is created and is
                    // moved by closes of interstitial, rewarded video and splash ads.
                    long dValue=(System.currentTimeMillis()-splashCtrl._firstTime)/1000;
                    long cd=splashCtrl.cdTime;
                    if (dValue >= cd) {
                        return true;
                    }
                    Logger.logAd("【canShowSplash】开屏CD剩余:" + (cd - dValue) + "秒");
                    return false;
                }

            }
        }
        return true;
    }

    @Override
    public boolean canShowVideo(@NonNull SceneInfo sceneInfo) {
        if(sceneInfo.isMustBe()){
            return true;
        }
        CtrlConfig config = initConfig();
        if(config!=null){
            if(!config.videoCtrl.mSwitch){
                Logger.logAd("【canShowVideo】该广告位已被关闭");
                return false;
            }
        }
        return true;
    }

    @Override
    @Nullable
    public String onGetExplain() {
        // onCheck is true only when all five of its switches are on; then the text describes
        // interstitial pacing, otherwise it lists the switch states.
        if(onCheck()) {
            CtrlConfig config = initConfig();
            if (config != null) {
                return "第" + config.insCtrl.offset + "关起,cd" + config.insCtrl.cdTime + "秒,间隔" + config.insCtrl.step + "关,看激励免插屏" + config.insCtrl.afVideoTime + "秒";
            }
            return null;
        }else{
            CtrlConfig config = initConfig();
            if (config != null) {
                return String.format(Locale.getDefault(),"激励:%b,插屏:%b,banner:%b,开屏:%b,原生:%b",config.videoCtrl.mSwitch,config.insCtrl.mSwitch,config.bannerCtrl.mSwitch,config.splashCtrl.mSwitch,config.nativeCtrl.mSwitch);
            }
        }
        return null;
    }

    @Override
    public void onAdClose(AdInfo adInfo) {
        if("interstitial".equals(adInfo.getType())||"interstitial_video".equals(adInfo.getType())){
            // The cooldown restarts at close, not at show.
            firstTime=System.currentTimeMillis();
            CtrlConfig config = initConfig();
            if(config==null)return;
            Logger.logAd("看了插屏，CD重置为" + (isFirstShow ? config.insCtrl.firstCdTime : config.insCtrl.cdTime) + "秒");
            // Closing an interstitial also restarts the splash cooldown.
            config.splashCtrl._firstTime =firstTime;
            Logger.logAd("看了插屏，开屏CD重置为" + config.splashCtrl.cdTime + "秒");
        }else if("banner".equals(adInfo.getType())){
            CtrlConfig config = initConfig();
            // Recording the close only when a close cooldown is set keeps firstTimeBanner at 0
            // otherwise.
            if (config != null && config.cdTimeOnClose>0) {
                firstTimeBanner = System.currentTimeMillis();
            }
        }else if("video".equals(adInfo.getType())){
            CtrlConfig config = initConfig();
            if(config==null)return;
            // Raises the remaining interstitial cooldown to at least afVideoTime seconds without
            // ever shortening it. With cdTime 60 and afVideoTime 20, 50 s elapsed gives backTime
            // min(50000, 40000) = 40000, leaving 20 s; 10 s elapsed keeps backTime 10000, leaving
            // 50 s unchanged. If afVideoTime exceeds the cooldown, the max with 0 restarts the
            // full cooldown.
            long backTime = Math.max(0,Math.min(System.currentTimeMillis() - firstTime,((isFirstShow ? config.insCtrl.firstCdTime : config.insCtrl.cdTime)-config.insCtrl.afVideoTime)*1000L));
            firstTime =System.currentTimeMillis() - backTime;
            if(config.insCtrl.afVideoTime>0){
                Logger.logAd("看了激励视频，免插屏" + config.insCtrl.afVideoTime + "秒");
            }
            if(config.insCtrl.afVideoStep>0){
                // Overwrites any skips still pending from an earlier interstitial show.
                mInsStep =config.insCtrl.afVideoStep;
                Logger.logAd("看了激励视频，免插屏" + config.insCtrl.afVideoStep + "个");
            }
            config.splashCtrl._firstTime =firstTime;
            Logger.logAd("看了激励视频，开屏CD重置为" + config.splashCtrl.cdTime + "秒");
        }else if("splash".equals(adInfo.getType())){
            CtrlConfig config = initConfig();
            if(config==null)return;
            config.splashCtrl._firstTime =System.currentTimeMillis();
            Logger.logAd("看了开屏，CD重置为" + config.splashCtrl.cdTime + "秒");
        }
    }

    @Override
    public void onAdShow(AdInfo adInfo) {
        // Reloads skips only once the previous batch is used up, so back-to-back shows do not
        // extend it.
        if((adInfo.getType().equals("interstitial")||"interstitial_video".equals(adInfo.getType()))&&mInsStep==0){
            CtrlConfig config = initConfig();
            if(config==null)return;
            if(config.insCtrl.step>0){
                mInsStep =config.insCtrl.step;
            }
        }
    }

    @Override
    public boolean onCheck() {
        CtrlConfig config = initConfig();
        if(config!=null){
            // insVideoCtrl is not part of this check.
            return config.insCtrl.mSwitch&&config.bannerCtrl.mSwitch&&config.videoCtrl.mSwitch&&config.splashCtrl.mSwitch&&config.nativeCtrl.mSwitch;
        }
        return true;
    }

    @Nullable
    private CtrlConfig initConfig(){
        // An empty string is treated the same as no JSON.
        if(mConfig==null){
            String configJson = onGetConfigJson();
            if(configJson!=null&&!configJson.isEmpty()){
                mConfig = CtrlConfig.formJson(configJson);
            }
        }
        if(mConfig==null){
            // The default is fetched once and cached, but is returned only while no remote config
            // has parsed.
            if(mDefConfig==null){
                mDefConfig = onGetDefConfig();
            }
            return mDefConfig;
        }else{
            return mConfig;
        }
    }

    public abstract int onGetLevelNum();

    /**
     * Used whenever no remote JSON parses; a null here sends every check down its no-config path.
     */
    public abstract CtrlConfig onGetDefConfig();
    @Override
    @Nullable
    public String onGetConfigJson(){
        // null is passed as the fallback value for this A/B test key.
        return ABTestConfig2.getString("WeltaliaAdConfigA",null);
    }

    @Keep
    public static class CtrlConfig{
        /**
         * Mirrors the config JSON; each section starts as a fresh object, so Gson keeps these
         * defaults for any section or field the JSON leaves out.
         */
        public InsCtrl insCtrl=new InsCtrl();
        public InsVideoCtrl insVideoCtrl=new InsVideoCtrl();
        public VideoCtrl videoCtrl=new VideoCtrl();
        public BannerCtrl bannerCtrl=new BannerCtrl();
        public SplashCtrl splashCtrl=new SplashCtrl();
        public NativeCtrl nativeCtrl=new NativeCtrl();
        /**
         * Seconds a closed banner stays hidden; 0 disables both the close cooldown and closing
         * itself.
         */
        public int cdTimeOnClose=0;
        @Keep
        public static class InsCtrl{
            /**
             * switch is a Java keyword, hence the serialized name on mSwitch.
             */
            @SerializedName("switch")
            public boolean mSwitch=true;
            public int firstCdTime=30;//第一次冷却时间(秒)
            public int cdTime=60;//冷却时间(秒)
            /**
             * Interstitial checks to refuse after each show; 0 means none.
             */
            public int step=0;
            /**
             * Lowest level at which interstitials may appear.
             */
            public int offset=1;
            /**
             * Minimum seconds of interstitial cooldown left after a rewarded video closes.
             */
            public int afVideoTime =0;
            /**
             * Interstitial checks to refuse after a rewarded video closes.
             */
            public int afVideoStep =0;
        }
        @Keep
        public static class InsVideoCtrl{
            @SerializedName("switch")
            public boolean mSwitch=true;
        }
        @Keep
        public static class VideoCtrl{
            @SerializedName("switch")
            public boolean mSwitch=true;

        }
        @Keep
        public static class BannerCtrl{
            @SerializedName("switch")
            public boolean mSwitch=true;

        }
        @Keep
        public static class SplashCtrl{
            @SerializedName("switch")
            public boolean mSwitch=true;
            public int cdTime=30;
            /**
             * _firstTime and _isFirst are runtime state that the controller updates, so this state
             * belongs to whichever config object is current.
             */
            public long _firstTime=System.currentTimeMillis();
            public boolean _isFirst=true;
        }
        @Keep
        public static class NativeCtrl{
            @SerializedName("switch")
            public boolean mSwitch=true;

        }
        @Nullable
        public static CtrlConfig formJson(@NonNull String json){
            try {
                return GsonCache.getGson().fromJson(json,CtrlConfig.class);
            } catch (JsonParseException e) {
                Logger.logAd("【formJson】配置解析失败:" + e.getMessage());
                return null;
            }
        }
    }
}
