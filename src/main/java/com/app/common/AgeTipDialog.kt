/*
 * Shows a full-screen notice whose text comes from an HTML string resource, and tells its Callback
 * when the user taps the continue view. All setup runs in init, so a constructed dialog is ready
 * to show, and the companion's show builds and shows one in a single call.
 */
package com.app.common

import android.app.Dialog
import android.content.Context
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.Keep

class AgeTipDialog(context: Context, private val callback: Callback) :
    Dialog(context, R.style.b) {

    companion object {
        fun show(context: Context, callback: Callback) {
            AgeTipDialog(context, callback).show()
        }
    }

    init {
        // Neither back nor an outside tap closes the dialog, so from the user's side only the
        // continue view leaves it.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        val view = LayoutInflater.from(context).inflate(R.layout.a, null)

        setContentView(view)
        val window = this.window
        val params = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT
        this.window!!.attributes = params

        findViewById<TextView>(R.id.c).setOnClickListener(this::onContinueClicked)

        val messageTextView = findViewById<TextView>(R.id.b)

        val message = Html.fromHtml(getContext().getString(R.string.a)) as SpannableStringBuilder

        messageTextView.text = message
        // Lets the message scroll inside its TextView when the text is longer than the view.
        messageTextView.movementMethod = ScrollingMovementMethod.getInstance()
    }

    private fun onContinueClicked(v: View) {
        dismiss()
        callback.onContinue()
    }

    @Keep
    interface Callback {
        fun onContinue()
    }
}
