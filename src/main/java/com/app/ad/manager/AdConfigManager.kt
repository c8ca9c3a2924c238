/*
 * Holds the ad configuration read from a bundled asset as one JSON object whose top-level keys are
 * channel names. loadConfig must run first: it reads the asset and parses it directly when it
 * looks like plain JSON, or otherwise decrypts it from Base64 before parsing. Until it succeeds,
 * config stays null, so getConfig and findClazz return null and hasConfig and isLoaded return
 * false. getConfig turns one channel's object into a reified AdConfig subtype through Gson and
 * validates it with check().
 */
package com.app.ad.manager

import android.content.Context
import app.util.DeviceUtil2
import app.util.FileUtils2
import app.util.Logger
import com.app.ad.info.AdConfig
import com.app.core.tools.GsonCache
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.weltalia.aes128.AES128
import java.io.IOException
import org.json.JSONObject

/**
 * 统一管理配置文件
 */
object AdConfigManager {
    var config: JSONObject? = null

    @JvmStatic
    fun loadConfig(context: Context) {
        try {
            // A missing asset makes open throw IOException, which the outer catch logs.
            val stream = context.assets.open("app_ad_config.json")
            val content = FileUtils2.FileContents.readStreamText(stream)
            if (content == null) {
                Logger.logError("'app_ad_config.json' is not find")
                return
            }
            try {
                // 非JSON明文时按加密内容解密
                config = if (content.startsWith("{")) {
                    JSONObject(content)
                } else {
                    val aes128 = AES128(18)
                    JSONObject(aes128.decryptBase64(content, "AES_KEY_PLACEHOLDER"))
                }
            } catch (e: Exception) {
                Logger.logErrorWithThrowable("From Json Fail: 'app_ad_config.json'", e)
            }
        } catch (e: IOException) {
            Logger.logErrorWithThrowable("Read 'app_ad_config.json' error", e)
        }
    }

    /**
     * 获取对应渠道的配置信息
     *  T 需要是[AdConfig]类型
     * @param channel 渠道标识符
     * @return 渠道配置对象, 找不到对应的渠道配置则返回null
     */
    @JvmStatic
    inline fun <reified T : AdConfig> getConfig(channel: String): T? {
        // Returns null when the channel is absent or its value is not a JSON object.
        val channelConfig: JSONObject = config?.optJSONObject(channel) ?: return null
        // Any exception from deserialization or from check() is logged and turns the result into
        // null.
        return try {
            val result = GsonCache.getGson().fromJson<T>(channelConfig.toString())
            if (result is AdConfig) {
                result.check()
            }
            result
        } catch (t: Exception) {
            Logger.logErrorWithThrowable("getConfig Fail: 'app_ad_config.json'", t)
            null
        }
    }

    /**
     * Uses the type from genericType so that Gson builds the full generic type T rather than its
     * erased class.
     */
    inline fun <reified T> Gson.fromJson(jsonStr: String): T {
        return this.fromJson(jsonStr, genericType<T>())
    }

    /**
     * The anonymous TypeToken subclass keeps T's full type argument at runtime, which is available
     * only because the function is inline and reified.
     */
    inline fun <reified T> genericType() = object : TypeToken<T>() {}.type

    /**
     * 判断是否有对应渠道的配置信息
     * @param channel 渠道标识符
     * @return 是否拥有该渠道的配置
     */
    @JvmStatic
    fun hasConfig(channel: String): Boolean {
        return config?.has(channel) ?: false
    }

    /**
     * 在配置文件中查找适配类
     * @return 广告适配类路径
     */
    @JvmStatic
    fun findClazz(): String? {
        // Returns the first channel, in the JSONObject's key order, whose non-empty "clazz" names
        // a class that exists. Every top-level value must be an object, because getJSONObject
        // throws otherwise.
        config?.also {
            val iterator = it.keys()
            while (iterator.hasNext()) {
                val channelConfig = it.getJSONObject(iterator.next())
                if (channelConfig.has("clazz")) {
                    val clazz = channelConfig.getString("clazz")
                    if (clazz.isNotEmpty() && DeviceUtil2.classExists(clazz)) {
                        return clazz
                    }
                }
            }
        }
        return null
    }

    /**
     * 配置文件是否已经加载
     *  如果已经加载则返回true,否则返回false
     */
    @JvmStatic
    fun isLoaded(): Boolean {
        // True only after a successful parse, because a failed load never assigns config.
        return config != null
    }
}
