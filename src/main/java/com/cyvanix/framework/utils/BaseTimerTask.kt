package com.cyvanix.framework.utils

import java.util.Timer
import java.util.TimerTask

/**
 * A task run by its own timer, which can be stopped and started again.
 */
abstract class BaseTimerTask {
    private var timer: Timer? = null

    /** True while the timer is stopped. */
    val isCancel: Boolean get() = timer == null

    abstract fun run()

    @Synchronized
    fun startTimer(delay: Long, period: Long) {
        stopTimer()
        timer = Timer(true).apply {
            schedule(object : TimerTask() {
                override fun run() = this@BaseTimerTask.run()
            }, delay, period)
        }
    }

    @Synchronized
    fun stopTimer() {
        timer?.cancel()
        timer = null
    }
}
