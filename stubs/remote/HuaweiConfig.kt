// Stand-in for the Huawei AppGallery remote-config wrapper; see RemoteConfigStore.
package remote

import com.app.config.ABTestConfig2

object HuaweiConfig : RemoteConfigStore() {
    @JvmStatic
    fun init(debug: Boolean, callback: ABTestConfig2.ConfigCallback?) = fetch(callback)

    @JvmStatic
    fun getValue(key: String): String? = value(key)
}
