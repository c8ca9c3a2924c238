/*
 * Supplies Gson through several entry points that all end in gsonHolder.get(), and adds reified
 * helpers that turn a type argument into a reflection Type for parsing.
 */
package com.app.core.tools

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

object GsonCache {

    @JvmField
    val gsonHolder = GsonThreadLocal()

    @JvmStatic
    fun getGson(): Gson {
        return gsonHolder.get()
    }

    val gson: Gson @JvmName("gsonValue") get() = getGson()

    @JvmStatic
    fun get(): Gson = getGson()

    /**
     * Because T is reified, generic targets such as List<Foo> keep their element type when parsed.
     */
    inline fun <reified T> Gson.fromJson(jsonStr: String): T? {
        return this.fromJson(jsonStr, GsonCache.getGenericType<T>())
    }

    inline fun <reified T> getGenericType(): Type {
        return object : TypeToken<T>() {}.type
    }

    // Hands out a fresh Gson instance on every call
    class GsonThreadLocal : ThreadLocal<Gson>() {
        override fun get(): Gson {
            return createGson()
        }

        fun createGson() : Gson{
            return Gson()
        }
    }

}
