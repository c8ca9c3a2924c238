/*
 * Static getters for the app name and version, the device maker and model, and the screen size,
 * read from SDK helpers and Build.
 */
package com.cyvanix.framework.utils

import android.os.Build
import app.core.CoreSdk
import app.util.DeviceUtil2

/**
 * The app and the device, as feedback and layouts need them.
 */
object DeviceUtil {
    /**
     * JvmStatic lets Java call each getter without INSTANCE.
     */
    @JvmStatic
    fun getAppVersion(): String = CoreSdk.appInfo.getVersion()

    @JvmStatic
    fun getAppName(): String = DeviceUtil2.getAppName()

    @JvmStatic
    fun getPhoneType(): String = Build.MANUFACTURER

    @JvmStatic
    fun getPhoneModel(): String = Build.MODEL

    @JvmStatic
    fun getScreenWidth() = DeviceUtil2.screenWidth

    @JvmStatic
    fun getScreenHeight() = DeviceUtil2.screenHeight
}
