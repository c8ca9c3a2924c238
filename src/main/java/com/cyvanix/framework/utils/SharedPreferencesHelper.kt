/*
 * Keeps one private preferences file named "app" behind a process-wide in-memory map, so each key
 * is read from disk at most once until it is cleared. Every setter first updates the map and then
 * queues an editor commit on one background thread. Every getter checks the map, falls back to the
 * preferences with the caller's default, and caches what it got. init must run before any getter
 * or setter touches the preferences.
 */
package com.cyvanix.framework.utils

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.Executors

object SharedPreferencesHelper {
    /**
     * lateinit, so reaching it before init throws UninitializedPropertyAccessException.
     */
    lateinit var shared: SharedPreferences
    /**
     * Holds only non-null values; a missing entry means the key was never read or was set to null.
     */
    private val cacheMap = mutableMapOf<String,Any>()

    /**
     * One worker runs the queued commits in the order they were submitted, so two quick sets to
     * the same key leave the later value on disk.
     */
    private val threadPool = Executors.newSingleThreadExecutor()


    @JvmStatic
    fun init(context: Context) {
        shared = context.getSharedPreferences("app", Context.MODE_PRIVATE)
    }

    // Writes are committed off the calling thread; reads are served from the cache first
    private fun runThreadPool(runnable: Runnable) {
        threadPool.execute(runnable)
    }

    // 缓存相关
    private fun getCacheValue(key: String):Any? {
        return cacheMap[key]
    }

    private fun setCacheValue(key: String, value: Any?) {
        // Dropping the entry on null makes the next get go back to the preferences.
        if(value != null) {
            cacheMap[key] = value
        }else {
            cacheMap.remove(key)
        }
    }

    @JvmStatic
    fun setAny(key: String, value:Any?) {
        setCacheValue(key,value)
        runThreadPool(Runnable {
            val edit = shared.edit()
            when(value) {
                // The branch is picked from the runtime type of value; null goes through
                // putString. A type not listed here (a Double, say) is still cached, but the
                // commit writes nothing.
                null, is String ->edit.putString(key,value as String?)
                is Float ->edit.putFloat(key,value)
                is Long ->edit.putLong(key,value)
                is Int ->edit.putInt(key,value)
                is Boolean ->edit.putBoolean(key,value)
            }
            // commit blocks until the write finishes, which only holds up the worker.
            edit.commit()
        })
    }

    @JvmStatic
    fun getAny(key: String, def:Any?):Any? {
        var value: Any? =  getCacheValue(key)
        if (value == null) {
            // The type of def picks the reader, e.g. getAny("n", 0) uses getInt and gives 0 when
            // "n" is absent; a def of any other type gives null.
            value = when(def) {
                null, is String ->shared.getString(key,def as String?)
                is Float ->shared.getFloat(key,def)
                is Long ->shared.getLong(key,def)
                is Int ->shared.getInt(key,def)
                is Boolean ->shared.getBoolean(key,def)
                else -> null
            }

            // The default is cached as well, so a later call with a different default still
            // returns the first result.
            setCacheValue(key, value)
        }
        return value
    }



    @JvmStatic
    fun setValue(key: String, value: String?) {
        setCacheValue(key,value)
        runThreadPool(Runnable {
            val edit = shared.edit()
            edit.putString(key, value)
            edit.commit()
        })
    }

    @JvmStatic
    fun getValue(key: String, def: String?): String? {
        var value: String? = getCacheValue(key) as String?
        if (value == null) {
            value = shared.getString(key, def)
            setCacheValue(key, value)
        }
        return value
    }

    @JvmStatic
    fun setValue(key: String, value: Set<String>?) {
        setCacheValue(key,value)
        runThreadPool(Runnable {
            val edit = shared.edit()
            edit.putStringSet(key, value)
            edit.commit()
        })
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun getValue(key: String, def: Set<String>): Set<String> {
        var value: Any? = getCacheValue(key)
        if (value == null) {
            // The returned set goes into the cache as it is, and later calls hand back that same
            // instance.
            value = shared.getStringSet(key, def)
            setCacheValue(key, value)
        }
        return value as MutableSet<String>
    }

    @JvmStatic
    fun setValue(key: String, value: Float) {
        setCacheValue(key,value)
        runThreadPool(Runnable {
            val edit = shared.edit()
            edit.putFloat(key, value)
            edit.commit()
        })
    }

    @JvmStatic
    fun getValue(key: String, def: Float): Float {
        var value: Float? = getCacheValue(key) as Float?
        if (value == null) {
            // The fallback result is never null, so even the default ends up cached; getValue("f",
            // 1.5f) on an empty file then returns 1.5f on every later call.
            value = shared.getFloat(key, def)
            setCacheValue(key, value)
        }
        return value
    }

    @JvmStatic
    fun setValue(key: String, value: Int) {
        setCacheValue(key,value)
        runThreadPool(Runnable {
            val edit = shared.edit()
            edit.putInt(key, value)
            edit.commit()
        })
    }

    @JvmStatic
    fun getValue(key: String, def: Int): Int {
        var value: Int? = getCacheValue(key) as Int?
        if (value == null) {
            value = shared.getInt(key, def)
            setCacheValue(key, value)
        }
        return value
    }

    @JvmStatic
    fun setValue(key: String, value: Boolean) {
        setCacheValue(key,value)
        runThreadPool(Runnable {
            val edit = shared.edit()
            edit.putBoolean(key, value)
            edit.commit()
        })
    }

    @JvmStatic
    fun getValue(key: String, def: Boolean): Boolean {
        var value: Boolean? = getCacheValue(key) as Boolean?
        if (value == null) {
            value = shared.getBoolean(key, def)
            setCacheValue(key, value)
        }
        return value
    }

    @JvmStatic
    fun setValue(key: String, value: Long) {
        setCacheValue(key,value)
        runThreadPool(Runnable {
            val edit = shared.edit()
            edit.putLong(key, value)
            edit.commit()
        })
    }

    @JvmStatic
    fun getValue(key: String, def: Long): Long {
        var value: Long? = getCacheValue(key) as Long?
        if (value == null) {
            // As with the other primitive getters, a key never written still ends up cached with
            // the first default passed.
            value = shared.getLong(key, def)
            setCacheValue(key, value)
        }
        return value
    }

}
