package reflect

import app.util.DeviceUtil2

/**
 * Tells whether a class is on the class path.
 */
object ClassUtils {
    @JvmStatic
    fun isClassExists(name: String) = DeviceUtil2.classExists(name)

    @JvmStatic
    fun classExists(name: String) = isClassExists(name)
}
