package com.cyvanix.framework.utils

import app.util.SdkThreadDispatcher

/**
 * Runs work on an IO thread.
 */
object RxJavaUtil {
    @JvmStatic
    fun runOnIOThread(block: () -> Unit) = SdkThreadDispatcher.dispatch(block)
}
