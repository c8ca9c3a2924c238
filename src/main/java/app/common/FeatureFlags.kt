package app.common

import app.core.CoreSdk

/**
 * Which analytics SDKs the tracker uses: each one that is in the build.
 */
object FeatureFlags {
    private fun has(name: String) = ClassUtils.hasClass(name)

    @JvmStatic
    fun isFirebaseEnabled() = has("app.sdk.FirebaseSdk")

    @JvmStatic
    fun isUmengEnabled() = has("app.sdk.UmengSdk")

    @JvmStatic
    fun isAppsFlyerEnabled() = has("app.sdk.AppsFlyerSdk")

    @JvmStatic
    fun isAdjustEnabled() = has("app.sdk.AdjustSdk")

    @JvmStatic
    fun isAdjustLogEnabled() = CoreSdk.isDebug()

    @JvmStatic
    fun isAdjustEventBufferingEnabled() = false

    @JvmStatic
    fun isUserPropertyEnabled() = isFirebaseEnabled()
}
