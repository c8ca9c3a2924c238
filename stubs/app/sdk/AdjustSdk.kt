// Stand-in for the Adjust SDK wrapper (no Adjust here); see SdkRecorder.
package app.sdk

import android.content.Context

object AdjustSdk {
    @JvmField
    val recorder = SdkRecorder("Adjust")

    @JvmStatic
    fun enableLogging() {}

    @JvmStatic
    fun enableEventBuffering() {}

    @JvmStatic
    fun init(context: Context, key: String, debug: Boolean) = recorder.start(key)

    @JvmStatic
    fun trackEvent(token: String) = recorder.event(token, null)

    @JvmStatic
    fun onPause() {}

    @JvmStatic
    fun onResume() {}
}
