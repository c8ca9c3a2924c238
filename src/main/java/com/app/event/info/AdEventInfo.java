/*
 * Collects the ad-related analytics fields for one named event and turns them into an Android
 * Bundle. Callers fill an instance through the nested Builder, whose setters write straight into
 * the single AdEventInfo it created with the event name. They then call toBundle, which copies
 * only the fields that hold text. The mediation field starts from the SDK's configured value and
 * can be overridden.
 */
package com.app.event.info;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.CoreSdk;

public class AdEventInfo {
    /**
     * toBundle never writes this into the bundle, so it is the only field that stays outside it.
     */
    @NonNull
    public final String eventName;

    public AdEventInfo(@NonNull String eventName) {
        this.eventName = eventName;
    }

    /**
     * ad_id	    广告位id
     * ad_type	    广告形式
     * ad_provider	广告平台
     * ad_unit	    广告单元id
     * flags	    广告状态：has_ad（有广告）、no_ad（无广告）
     * ad_mediation	网络聚合平台
     */

    @Nullable
    String sceneId;
    @Nullable
    String adId;
    @Nullable
    String adType;
    @Nullable
    String adProvider;
    @Nullable
    String adUnit;
    @Nullable
    String flags;
    @Nullable
    String adMediation = CoreSdk.getAdSdk();

    public static class Builder{
        private final AdEventInfo adEventInfo;
        public Builder(@NonNull String eventName) {
             adEventInfo = new AdEventInfo(eventName);
        }

        /**
         * Returns the same instance the setters write to, so setters called after build still
         * change the returned object, and repeated build calls share one object.
         */
        public AdEventInfo build() {
            return adEventInfo;
        }

        public Builder setSceneId(String sceneId) {
            adEventInfo.sceneId = sceneId;
            return this;
        }

        public Builder setAdId(String adId) {
            adEventInfo.adId = adId;
            return this;
        }

        public Builder setAdMediation(String adMediation) {
            adEventInfo.adMediation = adMediation;
            return this;
        }

        public Builder setAdProvider(String adProvider) {
            adEventInfo.adProvider = adProvider;
            return this;
        }

        public Builder setAdType(String adType) {
            adEventInfo.adType = adType;
            return this;
        }

        public Builder setAdUnit(String adUnit) {
            adEventInfo.adUnit = adUnit;
            return this;
        }

        public Builder setFlags(String flags) {
            adEventInfo.flags = flags;
            return this;
        }

        /**
         * Overwrites any earlier setFlags value; for example, setFlags("x") followed by
         * setHasAd(false) leaves "no_ad".
         */
        public Builder setHasAd(boolean hasAd) {
            setFlags(hasAd ? "has_ad" : "no_ad");
            return this;
        }
    }

    /**
     * A builder given only setAdId("a") yields ad_id, plus ad_mediation when the SDK value has
     * text.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (sceneId != null && !sceneId.isEmpty()) {
            bundle.putString("scene_id", sceneId);
        }
        if (adId != null && !adId.isEmpty()) {
            bundle.putString("ad_id", adId);
        }
        if (adType != null && !adType.isEmpty()) {
            bundle.putString("ad_type", adType);
        }
        if (adProvider != null && !adProvider.isEmpty()) {
            bundle.putString("ad_provider", adProvider);
        }
        if (adUnit != null && !adUnit.isEmpty()) {
            bundle.putString("ad_unit", adUnit);
        }
        if (flags != null && !flags.isEmpty()) {
            bundle.putString("flags", flags);
        }
        if (adMediation != null && !adMediation.isEmpty()) {
            bundle.putString("ad_mediation", adMediation);
        }
        return bundle;
    }
}
