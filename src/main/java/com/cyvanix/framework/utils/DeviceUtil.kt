package com.cyvanix.framework.utils

import android.os.Build
import com.cyvanix.framework.base.BaseApplication

/**
 * The app and the device, as feedback and layouts need them.
 */
object DeviceUtil {
    private val context get() = BaseApplication.context

    @JvmStatic
    fun getAppVersion(): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    @JvmStatic
    fun getAppName(): String = context.applicationInfo.loadLabel(context.packageManager).toString()

    @JvmStatic
    fun getPhoneType(): String = Build.MANUFACTURER

    @JvmStatic
    fun getPhoneModel(): String = Build.MODEL

    @JvmStatic
    fun getScreenWidth() = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight() = context.resources.displayMetrics.heightPixels
}
