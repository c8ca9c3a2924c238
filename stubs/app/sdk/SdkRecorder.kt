// Stand-in: the analytics SDKs (Firebase, Umeng, AppsFlyer, Adjust) are not served here. The
// app.sdk wrappers are plain stand-ins that keep what they are given in memory and log it.
package app.sdk

import app.util.Logger

/**
 * What one stand-in SDK received: its key once started, its events in order.
 */
class SdkRecorder(private val name: String) {
    @Volatile
    var key: String? = null
    val events: MutableList<Pair<String, Map<String, Any?>>> = java.util.Collections.synchronizedList(ArrayList())
    val userProperties: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()

    fun start(key: String?) {
        this.key = key
        Logger.logSdkInfo("$name init: $key")
    }

    fun event(event: String, params: Map<String, Any?>?) {
        events.add(event to (params ?: emptyMap()))
        Logger.logSdkInfo("$name event: $event $params")
    }
}
