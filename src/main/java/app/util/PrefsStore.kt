/*
 * Wraps a SharedPreferences with typed getters and putters. Every put goes through apply(), so the
 * value is readable at once while the disk write happens in the background. The companion keeps
 * one default store, which init must set before any of the companion's get or put calls. The
 * companion's factories open files through the application context in private mode.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences

/**
 * One preferences file. The companion's static forms work on the app's default file ("app"),
 * set up by [init]; the factories open a named file.
 */
class PrefsStore(private val prefs: SharedPreferences) {

    fun getBoolean(key: String, def: Boolean = false): Boolean = prefs.getBoolean(key, def)
    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    fun getInt(key: String, def: Int): Int = prefs.getInt(key, def)
    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
    fun getString(key: String, def: String?): String? = prefs.getString(key, def)
    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()
    fun remove(key: String) = prefs.edit().remove(key).apply()

    companion object {
        // lateinit: any companion get or put before init throws
        // UninitializedPropertyAccessException.
        private lateinit var store: PrefsStore

        @JvmStatic
        fun init(context: Context) {
            store = getInstance(context)
        }

        @JvmStatic
        fun getInstance(context: Context, name: String): PrefsStore =
            PrefsStore(context.applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE))

        @JvmStatic
        fun getInstance(context: Context): PrefsStore = getInstance(context, "app")

        // create, getAppShared and open all behave the same as getInstance(context, name).
        @JvmStatic
        fun create(context: Context, name: String) = getInstance(context, name)

        @JvmStatic
        fun getAppShared(context: Context, name: String) = getInstance(context, name)

        @JvmStatic
        fun open(context: Context, name: String) = getInstance(context, name)

        // Java reaches these through PrefsStore.Companion: the instance members hold the same
        // JVM signatures.
        fun getBoolean(key: String, def: Boolean) = store.getBoolean(key, def)
        fun putBoolean(key: String, value: Boolean) = store.putBoolean(key, value)
        fun getInt(key: String, def: Int) = store.getInt(key, def)
        fun putInt(key: String, value: Int) = store.putInt(key, value)
        fun getString(key: String, def: String?) = store.getString(key, def)
        fun putString(key: String, value: String?) = store.putString(key, value)

        // Unlike the companion members above, these three are JvmStatic, so Java can call
        // PrefsStore.getDefaultString directly; they use the same default store.
        @JvmStatic
        fun getDefaultString(key: String, def: String?) = store.getString(key, def)

        @JvmStatic
        fun putDefaultString(key: String, value: String?) = store.putString(key, value)

        @JvmStatic
        fun putDefaultBoolean(key: String, value: Boolean) = store.putBoolean(key, value)
    }
}
