/*
 * Collects a name and an ID number and sends them with the app version to RealNameService. On a
 * verified answer it stores a flag, closes and reports success. The companion check() reads that
 * flag first: when it is set, check() calls back true at once; otherwise it shows the dialog, and
 * its ResultCallback overload only adapts the callback type. A failed answer only shows a toast
 * and leaves the dialog open, so this code never calls the callback with false.
 */
package com.app.common

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.annotation.Keep

import app.core.CoreSdk
import app.dialog3.ResultCallback
import app.service.RealNameService
import app.util.DeviceUtil2
import app.util.PrefsStore

/**
 * Real-name form: name and ID number go to the real-name service. Only a verified answer closes
 * the dialog; the result is kept, so check() asks once per install.
 */
class RealnameDialog(context: Context, private val callback: Callback) :
    Dialog(context, R.style.b) {

    /**
     * The service answer is posted through this main-looper handler before the flag, dismiss or
     * toast are touched.
     */
    private val handler = Handler(Looper.getMainLooper())

    init {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setContentView(LayoutInflater.from(context).inflate(R.layout.app_common_realname_dialog, null))
        val params = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT
        // The edited attributes are set back on the window so the full-screen size takes effect.
        this.window!!.attributes = params
        findViewById<TextView>(R.id.primary_button).setOnClickListener(this::onSubmitClicked)
    }

    private fun onSubmitClicked(v: View) {
        val name = findViewById<EditText>(R.id.u).text.toString().trim()
        val idCard = findViewById<EditText>(R.id.v).text.toString().trim()
        RealNameService.verifyRealName(idCard, name, CoreSdk.appInfo.getVersion()) { verified ->
            handler.post {
                if (verified) {
                    // Stored before dismiss and callback, so a check() made from inside the
                    // callback already sees the flag.
                    PrefsStore.putBoolean(KEY_VERIFIED, true)
                    dismiss()
                    callback.onResult(true)
                } else {
                    DeviceUtil2.showToast(context.getString(R.string.app_common_realname_failed))
                }
            }
        }
    }

    @Keep
    interface Callback {
        fun onResult(isSuccess: Boolean)
    }

    companion object {
        private const val KEY_VERIFIED = "app_common_realname_verified"

        /**
         * Whether this build asks for real names at all (the China edition).
         */
        fun isRealName(): Boolean = CoreSdk.isInChina

        fun check(context: Context, callback: ResultCallback<Boolean>) {
            check(context) { callback.onCallback(it) }
        }

        fun check(context: Context, callback: (Boolean) -> Unit) {
            if (PrefsStore.getBoolean(KEY_VERIFIED, false)) {
                callback(true)
                return
            }
            RealnameDialog(context, object : Callback {
                override fun onResult(isSuccess: Boolean) = callback(isSuccess)
            }).show()
        }
    }
}
