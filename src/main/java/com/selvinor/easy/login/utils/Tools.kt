/*
 * Wraps a private SharedPreferences file, with typed reads on the caller's thread and writes
 * queued on one background thread. Reads pick the getter from the default's type and writes pick
 * the putter from the value's type, so both sides must agree on a key's type.
 */
package com.selvinor.easy.login.utils

import android.content.Context

import java.util.concurrent.Executors

/**
 * 工具包
 */
class Tools(context: Context) {
    /**
     * 线程池 SingleThreadExecutor类型
     */
    private val threadPool = Executors.newSingleThreadExecutor()
    /**
     * Opened once per Tools instance; instances built from any Context of the same app share the
     * same "login-easy" file.
     */
    private val pref = context.getSharedPreferences("login-easy",Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    fun <T> getSharedPreferencesValue(key:String?,defValue:T?): T?{

        // Dispatches on defValue's runtime type: a defValue of 0 calls getInt, null calls
        // getString with no default, and any other type returns null without reading.
        return when (defValue) {
            is String -> {
                pref.getString(key, defValue as String?) as T?
            }
            is Int -> {
                pref.getInt(key, defValue as Int) as T
            }
            is Float -> {
                pref.getFloat(key, defValue as Float) as T
            }
            is Long -> {
                pref.getLong(key, defValue as Long) as T
            }
            is Boolean -> {
                pref.getBoolean(key, defValue) as T
            }
            null -> {
                pref.getString(key, null) as T?
            }
            else -> {
                // 不支持的类型
                null
            }
        }
    }

    /**
     * 存储值
     */
    fun setSharedPreferencesValue(key:String?,value:Any?){
        // Writes run on one worker thread, in the order they were made. A read right after this
        // call may still see the old value.
        threadPool.submit {
            val editor = pref.edit()

            when (value) {
                is String -> {
                    editor.putString(key, value)
                }
                is Int -> {
                    editor.putInt(key, value)
                }
                is Float -> {
                    editor.putFloat(key, value)
                }
                is Long -> {
                    editor.putLong(key, value)
                }
                is Boolean -> {
                    editor.putBoolean(key, value)
                }
                null -> {
                    editor.putString(key, null)
                }
                else -> {
                    // 不支持的类型不写入
                }
            }

            // Commits even when the value type matched no branch, in which case nothing changes;
            // commit blocks only the worker thread.
            editor.commit()
        }
    }
}
