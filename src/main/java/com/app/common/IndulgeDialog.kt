/*
 * Shows a full-screen dialog that neither back nor an outside tap can close, and tells its
 * Callback when the user taps the exit view. Setup runs in init, and the companion's show builds
 * and shows one in a single call.
 */
package com.app.common

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.Keep

class IndulgeDialog(context: Context, private val callback: Callback) :
    Dialog(context, R.style.b) {

    companion object {
        fun show(context: Context, callback: Callback) {
            IndulgeDialog(context, callback).show()
        }
    }

    init {
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        val view = LayoutInflater.from(context).inflate(R.layout.h, null)

        setContentView(view)
        val window = this.window
        val params = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT
        this.window!!.attributes = params

        findViewById<TextView>(R.id.c).setOnClickListener(this::onExitClicked)
    }

    /**
     * Dismisses before calling onExit, so the callback runs with the dialog already closing.
     */
    private fun onExitClicked(v: View) {
        dismiss()
        callback.onExit()
    }

    @Keep
    interface Callback {
        fun onExit()
    }
}
