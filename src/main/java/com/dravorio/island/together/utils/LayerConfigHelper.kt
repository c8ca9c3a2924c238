/*
 * Persists game configs in the "land_layer" preference store. Each config is stored under its
 * code, and each level key has an index entry "<levelKey>_list" holding a JSON array of code/time
 * pairs. saveConfig writes the config and then updates the index of config.key, getConfigs reads
 * that index, and clear walks it to delete each listed config before dropping the index.
 */
package com.dravorio.island.together.utils

import androidx.annotation.Keep
import app.core.CoreSdk
import app.imagezoom.DateUtil
import app.util.PrefsStore
import com.app.core.tools.GsonCache
import com.dravorio.island.together.info.game.UserGameConfig

object LayerConfigHelper {
    private val prefs = PrefsStore.create(CoreSdk.getContext(), "land_layer")

    fun clear(levelKey: String) {
        // The index must be read before it is removed, because the codes to delete come only from
        // it.
        getConfigs(levelKey).forEach {
            prefs.remove(it.code)
        }
        prefs.remove("${levelKey}_list")
    }

    fun getConfig(code: String): UserGameConfig? {
        val json = prefs.getString(code, null)
        return json?.let { UserGameConfig.fromJson(it) }
    }

    fun getConfigs(levelKey: String): Array<Config> {
        val listJson = prefs.getString("${levelKey}_list", null)
        // A missing or empty index gives an empty array instead of a Gson parse.
        if (listJson.isNullOrEmpty()) {
            return arrayOf()
        }
        val configs = GsonCache.getGson().fromJson(listJson, Array<Config>::class.java)
        return configs
    }

    fun getConfigCount(levelKey: String): Int =
        getConfigs(levelKey).size

    fun saveConfig(config: UserGameConfig, code: String, time: String) {
        // Stores config.toString(), which getConfig later reads back through
        // UserGameConfig.fromJson.
        prefs.putString(code, config.toString())

        // The index is picked by config.key, so the code passed in joins that level's list.
        val codes = getConfigs(config.key)
        var find: Config? = null
        for (it in codes) {
            if (it.code == code) {
                find = it
                break
            }
        }

        val listJson: String
        if (find == null) {
            val config = Config().apply {
                this.code = code
                this.time = time
            }
            // Appends by copying into an array one larger: with two existing entries, the new one
            // lands at index 2.
            val newCodes = Array(codes.size + 1) { Config() }
            for (i in codes.indices) {
                newCodes[i] = codes[i]
            }
            newCodes[codes.size] = config
            listJson = GsonCache.getGson().toJson(newCodes)
        } else {
            find?.time = DateUtil.formatWithPattern("yyyy-MM-dd HH:mm:ss")
            listJson = GsonCache.getGson().toJson(codes)
        }
        val listKey = "${config.key}_list"
        prefs.putString(listKey, listJson)
    }

    @Keep
    class Config {
        var code = ""

        var time = ""
    }
}
