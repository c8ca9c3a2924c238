package com.cyvanix.framework.utils

/**
 * The default follow-up of [RxJavaUtil.IOTask]: nothing to do.
 */
object q_2 {
    @JvmStatic
    fun a(task: RxJavaUtil.IOTask): Any? = null
}
