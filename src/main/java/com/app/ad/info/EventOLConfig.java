/*
 * Holds switches for which ad events are reported, filled once from the remote string
 * "AppEventConfig", which ABTestConfig2 supplies and Gson parses as JSON. get() copies the parsed
 * flags into this instance and returns it, so callers read the public fields after calling it.
 */
package com.app.ad.info;

import com.app.config.ABTestConfig2;
import com.app.core.tools.GsonCache;
import com.google.gson.annotations.Expose;

import java.util.concurrent.atomic.AtomicBoolean;

public class EventOLConfig {
    @Expose(serialize = false, deserialize = false)
    private final AtomicBoolean isInit = new AtomicBoolean(false);
    public boolean onAdLoad = false;
    public boolean onAdLoadStart = false;
    public boolean onAdLoadFail = false;
    public boolean onAdError = false;
    public boolean onAdCallVideo = true;
    public boolean onAdCallInterstitial = true;
    public boolean onAdCallBanner = true;
    public boolean onAdCallSplash = true;

    public EventOLConfig get() {
        // The flag is set only after a parse yields a config, so a missing, empty or malformed
        // value leaves the defaults in place and is retried on the next call.
        if (!isInit.get()) {
            String adConfig = ABTestConfig2.getString("AppEventConfig", null);
            if (adConfig != null && !adConfig.isEmpty()) {
                try {
                    // Gson builds a fresh object here through the no-argument constructor, so keys
                    // absent from the JSON keep this class's field defaults; e.g.
                    // {"onAdLoad":true} still leaves onAdCallVideo true.
                    EventOLConfig config = GsonCache.getGson().fromJson(adConfig, EventOLConfig.class);
                    if (config != null) {
                        onAdLoad = config.onAdLoad;
                        onAdLoadStart = config.onAdLoadStart;
                        onAdLoadFail = config.onAdLoadFail;
                        onAdError = config.onAdError;
                        onAdCallVideo = config.onAdCallVideo;
                        onAdCallInterstitial = config.onAdCallInterstitial;
                        onAdCallBanner = config.onAdCallBanner;
                        onAdCallSplash = config.onAdCallSplash;
                        isInit.set(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return this;
    }
}
