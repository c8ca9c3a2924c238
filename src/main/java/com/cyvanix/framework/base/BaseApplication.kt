package com.cyvanix.framework.base

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.cyvanix.framework.utils.SharedPreferencesHelper

/**
 * The framework's hold on the application: its context and the shared preferences behind it.
 */
open class BaseApplication : Application() {
    companion object {
        @SuppressLint("StaticFieldLeak")
        @JvmStatic
        lateinit var context: Context
            private set

        @JvmStatic
        fun init(app: Application) {
            context = app
            SharedPreferencesHelper.init(app)
        }
    }
}
