/*
 * Schedules repeated attempts of a keyed action on a Handler with a growing delay, keeping one
 * attempt count per key. postRetry creates or reuses the key's RetryTask. That task picks a wait
 * from its count, marks the key pending and posts the action. While a key is pending, further
 * postRetry calls for it are only logged.
 */
package app.imagezoom

import android.os.Handler
import app.util.Logger

object DelayedManager {
    /**
     * One task per key, holding its attempt count; cancelRetry removes it, so the next postRetry
     * for that key starts again from zero.
     */
    private val retryTasks: MutableMap<String, RetryTask> = mutableMapOf()
    /**
     * Keys whose delayed action is posted but has not run yet; used to drop duplicate requests.
     */
    private val pendingKeys: MutableList<String> = mutableListOf()

    @JvmStatic
    fun postRetry(handler: Handler, key: String, function: () -> Unit) {
        if (!pendingKeys.contains(key)) {
            // Reuses the stored task so its count keeps growing, or creates and stores a new one
            // with count 0.
            retryTasks[key].run {
                (this ?: RetryTask()).run {
                    retryTasks[key] = this
                    retry(handler, key, function)
                }
            }
        } else {
            Logger.logInfo("[DelayedManager][retry]:key=$key,is retrying!")
        }
    }

    @JvmStatic
    fun cancelRetry(key: String) {
        retryTasks.remove(key)
    }

    class RetryTask {
        private var retryNum = 0

        fun retry(
            handler: Handler,
            key: String,
            function: () -> Unit
        ): Unit = with(getWaitTime()) {
            Logger.logInfo("[DelayedManager][retry]:key=$key,retryNum=$retryNum,waitTime=${this}")
            when (this) {
                0L -> {
                    retryNum++
                    function()
                }
                else -> {
                    // The key is marked before posting and unmarked inside the runnable just
                    // before function runs, so a postRetry made from function itself can schedule
                    // the next attempt.
                    pendingKeys.add(key)
                    retryNum++
                    handler.postDelayed({
                        pendingKeys.remove(key)
                        function()
                    }, this)
                }
            }
        }

        fun getRetryNum() = retryNum

        /**
         * Returns a delay in milliseconds based on the number of attempts already made: counts 0-2
         * wait 5000, 3-4 wait 30000, 5-9 wait 60000, and 10 or more wait 120000. For example, the
         * fourth call sees retryNum 3 and waits 30 seconds.
         */
        fun getWaitTime() = when {
            retryNum < 3 -> 1 * 5 * 0x3E8L
            retryNum < 5 -> 6 * 5 * 0x3E8L
            retryNum < 10 -> 0xC * 5 * 0x3E8L
            else -> 0x18 * 5 * 0x3E8L
        }

        /**
         * Presets or resets the count, which changes the next wait that getWaitTime picks.
         */
        fun setRetryNum(i: Int) {
            retryNum = i
        }
    }
}
