/*
 * Runs tasks by key. The first call for a key runs immediately, and later calls are delayed by a
 * growing backoff on ActivityManager's main-thread handler. entries keeps one RetryTask per key,
 * so its retry count persists across calls. pendingKeys rejects a new call while a delayed run
 * waits, and completedKeys records keys that have run. clearAll empties pendingKeys and
 * completedKeys but leaves entries, so backoff counts survive it. removeKey resets a key's count
 * and its completed mark.
 */
package app.manager

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import app.core.CoreSdk
import app.util.Logger

/**
 * 重试失败，延迟一段时间，继续重试。
 */
object DelayedManager {

    /**
     * 需要重试的key集合
     */
    private val entries = mutableMapOf<String, RetryTask>()

    /**
     * 正在重试任务中的key
     */
    private val pendingKeys = mutableListOf<String>()

    /**
     * 已执行过任务的key集合
     */
    private val completedKeys = mutableListOf<String>()

    @JvmStatic
    fun isCompleted(key: String): Boolean {
        return completedKeys.contains(key)
    }

    @JvmStatic
    var enabled = true

    @JvmStatic
    fun clearAll() {
        pendingKeys.clear()
        completedKeys.clear()
    }

    @JvmStatic
    fun runWithRetry(key: String, function: () -> Unit) {
        if (!enabled) {
            return
        }
        if (isNetworkAvailable()) {
            // A key that already has a delayed run waiting is not scheduled again.
            if (pendingKeys.contains(key)) {
                Logger.logInfo("[DelayedManager][retry]:key=$key,正在重试队列中!")
                return
            }
            // Reuses the existing task for the key, so each call advances the same retryNum.
            val retryTask = entries.getOrPut(key) {
                RetryTask(key)
            }
            retryTask.schedule(ActivityManager.handler, function)
        } else {
            Logger.logError("[DelayedManager][retry]:网络异常，停止广告重试!")
        }
    }

    @JvmStatic
    fun removeKey(key: String) {
        entries.remove(key)
        completedKeys.remove(key)
    }

    class RetryTask(val key: String) {
        var retryNum: Int = 0
        val waitTime: Long
            get() = when {
                retryNum == 0 -> 0
                retryNum < 2 -> 10000
                retryNum < 3 -> 30000
                retryNum < 6 -> 1 * 60 * 1000
                retryNum < 8 -> 2 * 60 * 1000
                retryNum < 15 -> 5 * 60 * 1000
                retryNum < 20 -> 10 * 60 * 1000
                else -> 30 * 60 * 1000
            }

        fun schedule(handler: Handler, function: () -> Unit) {
            val wait = waitTime
            Logger.logInfo("[DelayedManager][retry]:key=${key},retryNum=$retryNum,waitTime=$wait")
            // A zero wait runs the function synchronously and never marks the key pending.
            if (wait == 0L) {
                retryNum++
                completedKeys.add(key)
                function.invoke()
                return
            }
            // The key is marked pending before posting, so runWithRetry rejects duplicates until
            // the delayed run clears the mark.
            pendingKeys.add(key)
            retryNum++
            handler.postDelayed({ onRetrySuccess(this, function) }, wait)
        }

        companion object {
            /**
             * Called when the delay elapses, whatever the function then does. It clears the
             * pending mark and records completion before invoking the function.
             */
            fun onRetrySuccess(retryTask: RetryTask, function: () -> Unit) {
                pendingKeys.remove(retryTask.key)
                completedKeys.add(retryTask.key)
                function.invoke()
            }
        }
    }

    fun isNetworkAvailable(): Boolean {
        // Returns false when there is no context or no ConnectivityManager, which stops retries.
        val connectivityManager = CoreSdk.context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return false
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo?.isAvailable == true
    }
}
