// Stand-in for the Firebase analytics SDK wrapper (no Firebase here); see SdkRecorder.
package app.sdk

import android.content.Context
import android.os.Bundle

object FirebaseSdk {
    @JvmField
    val recorder = SdkRecorder("Firebase")

    @JvmStatic
    fun logEvent(context: Context, eventName: String, bundle: Bundle?) =
        recorder.event(eventName, bundle?.keySet()?.associateWith { bundle.get(it) })

    @JvmStatic
    fun setUserProperty(context: Context, key: String, value: String) {
        recorder.userProperties[key] = value
    }
}
