package com.app.config

/**
 * App-wide config values by key (apk url, no-ads minutes, ...), read from the config layer that
 * also serves the AB tests, with the caller's default.
 */
object AppConfig {
    @JvmStatic
    fun getString(key: String, def: String?): String? = ABTestConfig2.getString(key, def)

    @JvmStatic
    fun getInt(key: String, def: Int): Int = ABTestConfig2.getInt(key, def)
}
