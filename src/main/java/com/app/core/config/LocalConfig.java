/*
 * Holds the SDK's identifiers, channel and flags in one mutable object. init reads the debuggable
 * flag from the application info, then replaces the channel and the five keys with manifest
 * meta-data values where present. The remaining fields change only through their setters. A setter
 * called before init can be overwritten by init for the fields init reads.
 */
package com.app.core.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * The SDK's local settings. Keys and the channel come from the manifest's application meta-data
 * (APP_CHANNEL, APP_ANALYSIS_KEY, UMENG_KEY, UMENG_PUSH_SECRET, APPSFLYER_KEY, ADJUST_KEY); the app
 * sets the rest through CoreSdk.
 */
public class LocalConfig {
    private String appId;
    private String appToken;
    /**
     * Default channel, kept when the manifest has no APP_CHANNEL entry or init returns early.
     */
    private String channel = "taptap";
    private String configMode = "foreach";
    private boolean debug;
    private boolean inChina;
    private boolean enableJsonConfig;
    /**
     * Starts true; canInitEvent(false) turns it off.
     */
    private boolean canInitEvent = true;
    private String appAnalysisKey;
    private String umengKey;
    private String umengPushSecret;
    private String appsFlyerKey;
    private String adjustKey;
    private String ltvAdjustToken;
    // The signing certificate's MD5 that the release build is signed with.
    private final String md5 = "YOUR_SIGNATURE_MD5";

    public void init(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // Set from the manifest's debuggable flag before the meta-data lookup, so it is set even
        // when that lookup fails.
        debug = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        Bundle meta = null;
        try {
            meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // No meta-data, or a failed lookup above, leaves the channel and every key at its current
        // value.
        if (meta == null) return;
        // Bundle.getString returns the given default when the key is absent or the value is not a
        // String, so a value the manifest stores as a number also falls back.
        channel = meta.getString("APP_CHANNEL", channel);
        appAnalysisKey = meta.getString("APP_ANALYSIS_KEY", appAnalysisKey);
        umengKey = meta.getString("UMENG_KEY", umengKey);
        umengPushSecret = meta.getString("UMENG_PUSH_SECRET", umengPushSecret);
        appsFlyerKey = meta.getString("APPSFLYER_KEY", appsFlyerKey);
        adjustKey = meta.getString("ADJUST_KEY", adjustKey);
    }

    /**
     * Null until setAppId is called; init never sets it.
     */
    @Nullable
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Nullable
    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getConfigMode() {
        return configMode;
    }

    public void setConfigMode(String configMode) {
        this.configMode = configMode;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isInChina() {
        return inChina;
    }

    public void setInChina(boolean inChina) {
        this.inChina = inChina;
    }

    public boolean getEnableJsonConfig() {
        return enableJsonConfig;
    }

    public boolean canInitEvent() {
        return canInitEvent;
    }

    /**
     * Same name as the getter; this overload is the setter.
     */
    public void canInitEvent(boolean canInit) {
        this.canInitEvent = canInit;
    }

    public boolean canInitConfig() {
        return canInitEvent;
    }

    @Nullable
    public String getAppAnalysisKey() {
        return appAnalysisKey;
    }

    @Nullable
    public String getUmengKey() {
        return umengKey;
    }

    public void setUmengKey(String umengKey) {
        this.umengKey = umengKey;
    }

    @Nullable
    public String getUmengPushSecret() {
        return umengPushSecret;
    }

    @Nullable
    public String getAppsFlyerKey() {
        return appsFlyerKey;
    }

    @Nullable
    public String getAdjustKey() {
        return adjustKey;
    }

    public void setAdjustKey(String adjustKey) {
        this.adjustKey = adjustKey;
    }

    public void setLtvAdjustToken(String token) {
        this.ltvAdjustToken = token;
    }

    /**
     * Returns the fixed constant above; no setter changes it.
     */
    public String getMd5() {
        return md5;
    }
}
