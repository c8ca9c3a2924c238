// Stand-in for the AppsFlyer SDK wrapper (no AppsFlyer here); see SdkRecorder.
package app.sdk

import android.app.Application
import android.content.Context

object AppsFlyerSdk {
    @JvmField
    val recorder = SdkRecorder("AppsFlyer")

    @JvmStatic
    fun init(app: Application, key: String?) = recorder.start(key)

    @JvmStatic
    fun trackEvent(context: Context, eventName: String, properties: Map<String, Any?>?) =
        recorder.event(eventName, properties)
}
