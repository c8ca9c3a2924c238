package process

import android.app.Activity
import android.os.Process
import kotlin.system.exitProcess

/**
 * Ends the app: finishes the activity's task and kills the process.
 */
object ProcessExit {
    @JvmStatic
    fun onKillProcess(activity: Activity) {
        activity.finishAffinity()
        Process.killProcess(Process.myPid())
        exitProcess(0)
    }
}
