/*
 * Carries one ad event's data: the ad object itself, its type, code, platform, optional scene, and
 * revenue amount and currency, set through plain setters and read through matching getters.
 * toString renders the instance as JSON with the shared Gson from GsonCache, so the output depends
 * on how that instance is configured.
 */
package com.app.ad.info;

import types.AdType;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.core.tools.GsonCache;
import com.google.gson.annotations.Expose;

public class AdInfo {
    @Expose
    @Nullable
    private Object object;
    @AdType
    private String type;
    private String code;
    private String platform;
    @Nullable
    private SceneInfo sceneInfo;
    private String revenueCurrencyCode;
    /**
     * Starts at -1 and stays there until setRevenuePrice is called, a value distinct from any zero
     * price that is set.
     */
    private double revenuePrice = -1;

    private String nativeAdId;

    public String getCode() {
        return code;
    }

    @Nullable
    public Object getObject() {
        return object;
    }

    public String getPlatform() {
        return platform;
    }

    public String getRevenueCurrencyCode() {
        return revenueCurrencyCode;
    }

    public double getRevenuePrice() {
        return revenuePrice;
    }

    @Nullable
    public SceneInfo getSceneInfo() {
        return sceneInfo;
    }

    public String getType() {
        return type;
    }


    public void setCode(String code) {
        this.code = code;
    }

    public void setObject(@Nullable Object object) {
        this.object = object;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setRevenueCurrencyCode(String revenueCurrencyCode) {
        this.revenueCurrencyCode = revenueCurrencyCode;
    }

    public void setRevenuePrice(double revenuePrice) {
        this.revenuePrice = revenuePrice;
    }

    public void setSceneInfo(@Nullable SceneInfo sceneInfo) {
        this.sceneInfo = sceneInfo;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    @NonNull
    public String toString() {
        // Every call, including ones made implicitly by string concatenation or logging, performs
        // a full JSON serialization of this object.
        return GsonCache.getGson().toJson(this);
    }
}
