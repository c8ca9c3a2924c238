/*
 * Base that each union SDK adapter extends: subclasses supply init, create and exit-dialog
 * handling, and may override the resume, pause and leisure-subject hooks. The listener handed out
 * by unionListener is always the inner wrapper. That wrapper forwards each callback to the
 * listener registered through setUnionListener and logs both init outcomes to analytics.
 */
package com.app.union.core

import android.app.Activity
import android.app.Application
import event.Analytics
import event.EventKeys
import event.Params

abstract class UnionAdapter {
    /**
     * Read with a safe call when each callback fires, so a listener registered late still gets
     * later callbacks, while callbacks that arrive before registration are dropped.
     */
    private var listener: UnionListener? = null
    private val innerListener = InnerUnionListener()

    open fun onResume() {}

    open fun onPause() {}

    open fun onJumpLeisureSubject(activity: Activity) {}

    abstract fun onInit(application: Application)

    abstract fun onCreate(activity: Activity)

    abstract fun onCallExitDialog(activity: Activity, callback: (Boolean) -> Unit): Boolean

    fun setUnionListener(listener: UnionListener) {
        this.listener = listener
    }

    val unionListener: UnionListener
        get() = innerListener

    var isAutoLogin: Boolean = true

    internal inner class InnerUnionListener : UnionListener {
        override fun onInitSuccess(obj: Any?) {
            listener?.onInitSuccess(obj)
            // Posted even when no listener is registered, tagged with the union module name and
            // the raw result object.
            Analytics.postEventWithParams("sys.sdk", "onInitSuccess", Params.Builder()
                .put(EventKeys.Module.SDK, EventKeys.Module.ModuleName.UNION)
                .put("obj", obj).params)
        }

        override fun onInitFail(message: String?) {
            listener?.onInitFail(message)
            Analytics.postEventWithParams("sys.sdk", "onInitFail", Params.Builder()
                .put(EventKeys.Module.SDK, EventKeys.Module.ModuleName.UNION)
                .put("msg", message).params)
        }

        override fun onLoginSuccess(info: LoginInfo) {
            listener?.onLoginSuccess(info)
        }

        override fun onLoginCancel() {
            listener?.onLoginCancel()
        }

        override fun onLoginFail() {
            listener?.onLoginFail()
        }

    }
}
