/*
 * Reports whether each remote-config class can be found on the class path, by looking it up by its
 * full name.
 */
package platform

import reflect.ClassUtils

/**
 * Which remote-config SDKs the build holds.
 */
object SdkAvailability {
    @JvmStatic
    fun hasUmeng() = ClassUtils.isClassExists("remote.UmengConfig")

    @JvmStatic
    fun hasFirebase() = ClassUtils.isClassExists("remote.FirebaseConfig")

    @JvmStatic
    fun hasHuawei() = ClassUtils.isClassExists("remote.HuaweiConfig")
}
