package com.cyvanix.framework.utils

import android.os.Handler
import android.os.Looper

/**
 * A main-thread handler that hands each message to its callback.
 */
open class BaseHandler(callback: Handler.Callback) : Handler(Looper.getMainLooper(), callback)
