package com.cyvanix.framework.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/**
 * Runs work on an IO thread, then its follow-up on the main thread.
 */
object RxJavaUtil {
    private val io = Executors.newCachedThreadPool()
    private val main = Handler(Looper.getMainLooper())

    interface IOTask {
        fun onIOThread()

        /** Runs on the main thread after [onIOThread]. */
        fun onIOThreadBack(): Any? = q_2.a(this)
    }

    @JvmStatic
    fun runOnIOThread(task: IOTask) {
        io.execute {
            task.onIOThread()
            main.post { task.onIOThreadBack() }
        }
    }

    @JvmStatic
    fun runOnIOThread(block: () -> Unit) {
        io.execute(block)
    }
}
