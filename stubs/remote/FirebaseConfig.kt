// Stand-in for the Firebase Remote Config wrapper; see RemoteConfigStore.
package remote

import com.app.config.ABTestConfig2

object FirebaseConfig : RemoteConfigStore() {
    @JvmStatic
    fun init(debug: Boolean, callback: ABTestConfig2.ConfigCallback?) = fetch(callback)

    /** Empty when the key has no value. */
    @JvmStatic
    fun getValue(key: String): String = value(key) ?: ""
}
