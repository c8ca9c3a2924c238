package base

import android.app.Application

/**
 * Process checks.
 */
object ProcessUtils {
    /** True in the app's own process, whose name is the package name. */
    @JvmStatic
    fun isMainProcess(): Boolean {
        val name = Application.getProcessName()
        return name == null || !name.contains(":")
    }
}
