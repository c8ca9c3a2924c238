/*
 * Gates logcat output behind a single enabled switch, which is off by default.
 */
package app.page

import android.util.Log

object PageLog {
    private const val TAG = "PageActivityLog"

    /**是否允许打印日志*/
    var enabled = false

    fun error(log: String) {
        if (enabled) {
            Log.e("PageActivity", log)
        }
    }

    /**
     * The lambda is evaluated only when logging is enabled, so costly message building is skipped;
     * the name is prefixed in brackets.
     */
    fun errorLazy(name: String, log: () -> String) {
        if (enabled) {
            Log.e(TAG, "【$name】${log()}")
        }
    }

    fun info(log: String) {
        if (enabled) {
            Log.i("PageActivity", log)
        }
    }

    fun infoLazy(name: String, log: () -> String) {
        if (enabled) {
            Log.i(TAG, "【$name】${log()}")
        }
    }
}
