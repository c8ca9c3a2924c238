// Stand-in for the Umeng online-config wrapper; see RemoteConfigStore.
package remote

import com.app.config.ABTestConfig2

object UmengConfig : RemoteConfigStore() {
    @JvmStatic
    fun init(callback: ABTestConfig2.ConfigCallback?) = fetch(callback)

    @JvmStatic
    fun getValue(key: String): String? = value(key)
}
