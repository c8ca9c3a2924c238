package debug

import java.util.concurrent.ConcurrentHashMap

/**
 * Debug record of the config values the app read, last value per key.
 */
class ConfigRecorder {
    val records: MutableMap<String, String> = ConcurrentHashMap()

    fun record(key: String, value: String?) {
        records[key] = value ?: "null"
    }
}
