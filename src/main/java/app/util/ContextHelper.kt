package app.util

import android.annotation.SuppressLint
import android.content.Context

/**
 * Holds the application context for code that has none at hand.
 */
@SuppressLint("StaticFieldLeak")
object ContextHelper {
    @JvmStatic
    var context: Context? = null
        private set

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext ?: context
    }
}
