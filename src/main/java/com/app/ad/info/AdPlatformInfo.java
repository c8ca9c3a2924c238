/*
 * Describes one ad platform and the ad units configured on it. A static factory fixes the platform
 * name. Then each addAdUnit call appends an AdUnit in order and returns the new unit so the caller
 * can set its parameters, and allUnit exposes the resulting list.
 */
package com.app.ad.info;

import types.AdType;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("UnusedReturnValue")
public class AdPlatformInfo {
    /**
     * Duplicates are allowed: adding the same type twice yields two separate units, kept in
     * insertion order.
     */
    private final List<AdUnit> unitList = new ArrayList<>();
    /**
     * Stays "empty" when the object is built with the constructor instead of one of the factories.
     */
    public String platform = "empty";

    public static AdPlatformInfo toHuawei() {
        AdPlatformInfo info = new AdPlatformInfo();
        info.platform = "huawei";
        return info;
    }

    public static AdPlatformInfo toMax() {
        AdPlatformInfo info = new AdPlatformInfo();
        info.platform = "max";
        return info;
    }

    public static AdPlatformInfo toMi() {
        AdPlatformInfo info = new AdPlatformInfo();
        info.platform = "mi";
        return info;
    }

    public static AdPlatformInfo toOppo() {
        AdPlatformInfo info = new AdPlatformInfo();
        info.platform = "oppo";
        return info;
    }

    public static AdPlatformInfo toQixun() {
        AdPlatformInfo info = new AdPlatformInfo();
        info.platform = "qixun";
        return info;
    }

    public static AdPlatformInfo toTopOn() {
        AdPlatformInfo info = new AdPlatformInfo();
        info.platform = "topOn";
        return info;
    }

    public static AdPlatformInfo toVivo() {
        AdPlatformInfo info = new AdPlatformInfo();
        info.platform = "vivo";
        return info;
    }

    /**
     * Leaves code at AdUnit's default empty string; use the two-argument overload to set it.
     */
    public AdUnit addAdUnit(@AdType String type) {
        AdUnit info = new AdUnit();
        info.type = type;
        unitList.add(info);
        return info;
    }

    public AdUnit addAdUnit(@AdType String type, @NonNull String code) {
        AdUnit info = new AdUnit();
        info.type = type;
        info.code = code;
        unitList.add(info);
        return info;
    }

    /**
     * Returns the live list, not a copy, so changes made through it change this object.
     */
    public List<AdUnit> allUnit() {
        return unitList;
    }
}
