// Stand-in for the remote-config SDKs (Firebase, Umeng, Huawei) that are not served here: each
// provider is a store whose published values (what the console holds) become active on fetch.
package remote

import com.app.config.ABTestConfig2
import java.util.concurrent.ConcurrentHashMap

open class RemoteConfigStore {
    /** The values published on the console side. */
    val published: MutableMap<String, String> = ConcurrentHashMap()
    private val active: MutableMap<String, String> = ConcurrentHashMap()

    /** Fetches and activates the published values; tells the callback whether any changed. */
    fun fetch(callback: ABTestConfig2.ConfigCallback?) {
        val changed = active != published
        active.clear()
        active.putAll(published)
        callback?.onConfigChanged(changed)
    }

    fun value(key: String): String? = active[key]
}
