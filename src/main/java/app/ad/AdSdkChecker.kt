package app.ad

import app.util.DeviceUtil2

/**
 * Tells which ad SDK is in the build, by its entry class.
 */
object AdSdkChecker {
    private fun has(name: String) = DeviceUtil2.classExists(name)

    @JvmStatic
    fun hasMax() = has("com.applovin.sdk.AppLovinSdk")

    @JvmStatic
    fun hasAdMob() = has("com.google.android.gms.ads.MobileAds")

    @JvmStatic
    fun hasTopOn() = has("com.anythink.core.api.ATSDK")

    @JvmStatic
    fun hasHuawei() = has("com.huawei.hms.ads.HwAds")
}
