// Stand-in for the Umeng analytics SDK wrapper (no Umeng here); see SdkRecorder.
package app.sdk

import android.app.Activity
import android.content.Context

object UmengSdk {
    @JvmField
    val recorder = SdkRecorder("Umeng")

    @JvmStatic
    fun preInit(context: Context, key: String?, channel: String?) = recorder.start(key)

    @JvmStatic
    fun init(context: Context, key: String?, channel: String?, pushSecret: String?) = recorder.start(key)

    @JvmStatic
    fun onPause(activity: Activity) = recorder.event("onPause", null)

    @JvmStatic
    fun onResume(activity: Activity) = recorder.event("onResume", null)
}
