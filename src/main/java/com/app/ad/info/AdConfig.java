/*
 * Holds the ad setup: a map from ad type to an AdParameter that carries an ad id and a string
 * Param bag, plus a banner refresh value and a splash timeout value. Each setter returns this, so
 * a config can be built in one chained expression. After that, check() logs an error if no slot
 * was added, and getParameter hands out only entries whose ad id is non-empty. Param stores raw
 * strings and converts them on read, falling back to the caller's default when a key is absent or
 * maps to null.
 */
package com.app.ad.info;

import types.AdType;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告配置
 */
public class AdConfig {
    /**
     * Keyed by ad type; a later put for the same type replaces the earlier entry.
     */
    private final Map<String, AdParameter> adParameterMap = new HashMap<>();
    /**
     * The defaults 30 and 5 are returned unchanged by the getters until the setters replace them;
     * no range check is made, so zero or negative values pass through.
     */
    private int bannerRefreshTime = 30;
    private int splashTimeOut = 5;

    public void check() {
        if (adParameterMap.isEmpty()) {
            Logger.logError("警告！没有配置任何广告位！");
        }
    }

    public int getBannerRefreshTime() {
        return bannerRefreshTime;
    }

    /**
     * Returns null for an unknown type and also for an entry whose adId is null or empty; such an
     * entry can only be stored through the String overload of putParameter, since the AdParameter
     * overload skips it.
     */
    @Nullable
    public AdParameter getParameter(@AdType String adType) {
        if (adParameterMap.containsKey(adType)) {
            AdParameter p = adParameterMap.get(adType);
            if (p != null && p.adId != null && !p.adId.isEmpty()) {
                return p;
            }
        }
        return null;
    }

    public int getSplashTimeOut() {
        return splashTimeOut;
    }

    /**
     * Drops a parameter whose adId is null or empty but still returns this, so a chain continues;
     * a null adParameter throws NullPointerException when its adId is read.
     */
    public AdConfig putParameter(@AdType String adType, AdParameter adParameter) {
        //AdId不能为空
        if (adParameter.adId != null && !adParameter.adId.isEmpty()) {
            adParameterMap.put(adType, adParameter);
        }
        return this;
    }

    /**
     * Stores the id without checking it, so an empty id is kept in the map, yet getParameter
     * returns null for that type.
     */
    public AdConfig putParameter(@AdType String adType, String adId) {
        AdParameter adParameter = new AdParameter();
        adParameter.adType = adType;
        adParameter.adId = adId;
        adParameterMap.put(adType, adParameter);
        return this;
    }

    public AdConfig setBannerRefreshTime(int bannerRefreshTime) {
        this.bannerRefreshTime = bannerRefreshTime;
        return this;
    }

    public AdConfig setSplashTimeOut(int splashTimeOut) {
        this.splashTimeOut = splashTimeOut;
        return this;
    }


    public static class Param {
        private final Map<String, String> parameter = new HashMap<>();

        /**
         * A key present with a null value (setParameter accepts null) is treated like a missing
         * key and yields defValue.
         */
        public String getParameter(@NonNull String key, @Nullable String defValue) {
            if (parameter.containsKey(key)) {
                String v = parameter.get(key);
                if (v == null) return defValue;
                return v;
            } else {
                return defValue;
            }
        }

        public Boolean getParameterBoolean(String key, Boolean defValue) {
            // Example: with no "k" entry, getParameterBoolean("k", true) passes "true" into
            // parseBoolean and returns true; a stored "yes" returns false, since parseBoolean
            // accepts only "true", ignoring case.
            String str = getParameter(key, defValue == null ? null : String.valueOf(defValue));
            if (str != null) {
                return Boolean.parseBoolean(str);
            }
            return defValue;
        }

        /**
         * The double, float, int and long readers pass the default through its string form, e.g.
         * getParameterInt("n", 5) with no entry parses "5" back to 5; a stored value such as "abc"
         * makes the parse throw NumberFormatException to the caller.
         */
        public double getParameterDouble(String key, double defValue) {
            String str = getParameter(key, String.valueOf(defValue));
            if (str != null) {
                return Double.parseDouble(str);
            }
            return defValue;
        }

        public float getParameterFloat(String key, float defValue) {
            String str = getParameter(key, String.valueOf(defValue));
            if (str != null) {
                return Float.parseFloat(str);
            }
            return defValue;
        }

        public int getParameterInt(String key, int defValue) {
            String str = getParameter(key, String.valueOf(defValue));
            if (str != null) {
                return Integer.parseInt(str);
            }
            return defValue;
        }

        public Long getParameterLong(String key, Long defValue) {
            String str = getParameter(key, defValue == null ? null : String.valueOf(defValue));
            if (str != null) {
                return Long.parseLong(str);
            }
            return defValue;
        }

        public Param setParameter(@Nullable String key, @Nullable String value) {
            parameter.put(key, value);
            return this;
        }
    }

    public static class AdParameter {
        /**
         * Each AdParameter starts with its own empty Param, so extra settings can be added through
         * param.setParameter without creating one.
         */
        public Param param = new Param();

        public String adId;
        @AdType
        public String adType;
    }
}
