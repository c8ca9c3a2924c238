/*
 * Tracks the host app's activities through lifecycle callbacks that the host must forward:
 * onCreate, onResume, onPause, onStop and onDestroy. It keeps a stack of live activities, the most
 * recently created or resumed activity, and a count of resumed activities that defines foreground
 * state. When the stack empties, or an activity stops while none is resumed, it removes what-0
 * messages from the shared main-thread handler and clears DelayedManager's pending and completed
 * keys. Every callback ignores the listed splash activity classes.
 */
package app.manager

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.util.Logger
import java.util.Stack

@SuppressLint("StaticFieldLeak")
object ActivityManager {
    private val TAG = "ActivityManager"

    /**
     * 计算宿主存在的所有Activity
     */
    private val activityStack = Stack<Activity>()

    /**
     * 当前正在显示的Activity
     */
    var currentActivity: Activity? = null

    /**
     * 当前显示状态的Activity的计数：0为后台，>0为前台
     */
    private var resumedCount = 0

    /**
     * Main-looper handler shared with DelayedManager, which posts delayed retries on it. The JVM
     * getter is renamed to handlerValue so that it does not clash with the explicit getHandler
     * below.
     */
    @JvmStatic
    @get:JvmName("handlerValue")
    val handler: Handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun getHandler() = handler

    /*宿主APP前后台状态*/
    @JvmStatic
    val isForeground: Boolean
        get() = resumedCount > 0

    /**
     * 获取activity
     */
    @JvmStatic
    fun findActivity(tag: String?): Activity? {
        if (tag == null) {
            return null
        }
        for (activity in activityStack) {
            // The tag is compared with the hashCode string produced by activityKey. Finishing or
            // destroyed matches are skipped but left in the stack.
            if (activity.hashCode().toString() == tag && !activity.isFinishing && !activity.isDestroyed) {
                return activity
            }
        }
        return null
    }

    @JvmStatic
    val homeActivity: Activity?
        get() {
            val activity:Activity
            return if(activityStack.isEmpty()){
                Logger.logLibError(TAG,"getHomeActivity:null")
                null
            }else{
                // first() is the bottom of the stack, the earliest activity pushed. If it is
                // stale, it is removed and null is returned instead of the next entry.
                activity=activityStack.first();
                if(activity.isFinishing||activity.isDestroyed){
                    activityStack.remove(activity)
                    Logger.logLibError(TAG,"getHomeActivity:isDestroyed")
                    null
                }else{
                    activity
                }
            }
        }


    @JvmStatic
    val nowActivity: Activity?
        get() {
            val nowActivity = currentActivity
            return if (nowActivity == null) {
                Logger.logLibError(TAG, "getNowActivity:null")
                null
            } else if (nowActivity.isFinishing || nowActivity.isDestroyed) {
                // A stale current activity is cleared, so later reads return null until onCreate
                // or onResume sets a new one.
                currentActivity = null
                Logger.logLibError(TAG, "getNowActivity:isDestroyed")
                null
            } else {
                nowActivity
            }
        }

    @JvmStatic
    fun isStackEmpty(): Boolean {
        return activityStack.isEmpty()
    }

    /**
     * 要排除的宿主splash界面activity
     */
    private val ignoredActivities = listOf("com.app.ad.adapter.vivo.VivoSplashActivity",
            "com.app.ad.adapter.vivo.VivoSplashLandscapeActivity",
            "com.app.ad.adapter.gro.more.SplashActivity")

    @JvmStatic
    fun onCreate(activity: Activity) {
        if (ignoredActivities.contains(activity.javaClass.name)) {
            return
        }
        Logger.logLibInfo(TAG, "onCreate:" + activity.activityDescription())
        currentActivity = activity
        activityStack.push(activity)
        // After the push, only the bottom entry is checked. A finishing or destroyed home activity
        // is removed through onDestroy.
        if (activityStack.size > 1) {
            val home = activityStack.first()
            if (home.isFinishing || home.isDestroyed) {
                onDestroy(home)
            }
        }
    }


    @JvmStatic
    fun onDestroy(activity: Activity) {
        if (ignoredActivities.contains(activity.javaClass.name)) {
            return
        }
        // Only activities still in the stack are processed. If onStop has already removed a
        // finishing activity, its later onDestroy call does nothing.
        if (activityStack.contains(activity)) {
            Logger.logLibInfo(TAG, "onDestroy:" + activity.activityDescription())
            activityStack.remove(activity)
            if (activityStack.isEmpty()) {
                Logger.logLibInfo(TAG, "exit")
                currentActivity = null
                // With no activities left, pending main-thread work and retry bookkeeping are
                // dropped.
                handler.removeMessages(0)
                DelayedManager.clearAll()
            }
        }
    }

    @JvmStatic
    fun onPause(activity: Activity) {
        if (ignoredActivities.contains(activity.javaClass.name)) {
            return
        }
        // There is no lower bound. The count stays correct only while every onPause is paired with
        // an earlier onResume.
        resumedCount -= 1
    }

    @JvmStatic
    fun onResume(activity: Activity) {
        if (ignoredActivities.contains(activity.javaClass.name)) {
            return
        }
        Logger.logLibInfo(TAG, "onResume:" + activity.activityDescription())
        currentActivity = activity
        resumedCount += 1
    }

    @JvmStatic
    fun onStop(activity: Activity) {
        if (ignoredActivities.contains(activity.javaClass.name)) {
            return
        }
        Logger.logLibInfo(TAG, "onStop:" + activity.activityDescription() + "===isFinishing:" + activity.isFinishing)
        // For example, the only resumed activity is paused, taking the count from 1 to 0, then
        // stopped without finishing. isForeground is then false, so pending retries are cleared.
        if (activity.isFinishing) {
            onDestroy(activity)
        } else if (!isForeground) {
            Logger.logLibInfo(TAG, "to background!")
            handler.removeMessages(0)
            DelayedManager.clearAll()
        }
    }

    /**
     * Produces the tag format that findActivity matches.
     */
    fun Activity.activityKey(): String {
        return hashCode().toString()
    }

    private fun Activity.activityDescription(): String {
        return "${this@activityDescription::class.java.simpleName}(${hashCode()})"
    }
}
