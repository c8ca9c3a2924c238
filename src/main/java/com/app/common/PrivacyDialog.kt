/*
 * Shows a full-screen consent dialog that cannot be cancelled, renders an HTML string resource
 * with every link turned into a ClickableSpan, and reports the user's choice through Callback. A
 * caller can build it directly, through the companion show helpers, or through
 * PrivacyDialogBuilder. The builder's setters write private fields that show reads each time it
 * runs, so they must be called before show. Accept dismisses the dialog and calls onAccept, while
 * exit hands over to an ExitConfirmDialog whose listener either dismisses and calls onExit or
 * shows this dialog again. A tapped link opens a configured Activity class when one is set, and
 * otherwise the link's URI.
 */
package com.app.common

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.annotation.Keep

import app.core.CoreSdk
import app.dialog3.ExitConfirmDialog

class PrivacyDialog @JvmOverloads constructor(context: Context, hasExit: Boolean = false, callback: Callback? = null) :
    Dialog(context, R.style.b) {

    @Keep
    interface Callback {
        fun onAccept()

        fun onExit()
    }

    /**
     * Wraps one dialog created with hasExit false and no callback; every setter changes that same
     * instance and returns the builder for chaining, so calling show twice shows the same dialog.
     */
    class PrivacyDialogBuilder(context: Context) {
        val dialog = PrivacyDialog(context)

        fun setExitVisible(value: Boolean): PrivacyDialogBuilder {
            dialog.exitVisible = value
            return this
        }

        fun setCallback(callback: Callback?): PrivacyDialogBuilder {
            dialog.callback = callback
            return this
        }

        fun setScrollTextEnabled(value: Boolean): PrivacyDialogBuilder {
            dialog.scrollTextEnabled = value
            return this
        }

        fun setTermActivity(clz: Class<out Activity>): PrivacyDialogBuilder {
            dialog.termActivity = clz
            return this
        }

        fun setPrivacyActivity(clz: Class<out Activity>): PrivacyDialogBuilder {
            dialog.privacyActivity = clz
            return this
        }

        fun show() {
            dialog.show()
        }
    }

    private var privacyActivity: Class<out Activity>? = null

    private var termActivity: Class<out Activity>? = null

    private var scrollTextEnabled = false

    private val contentView by lazy { findViewById<TextView>(R.id.g) }

    private val acceptButton by lazy { findViewById<TextView>(R.id.i) }

    private val exitButton by lazy { findViewById<TextView>(R.id.j) }

    private val scrollText by lazy { findViewById<TextView>(R.id.h) }

    private var exitVisible = true

    private var callback: Callback? = null

    private fun onAcceptClick(view: View) {
        dismiss()
        callback?.onAccept()
    }

    private fun onExitClick(view: View) {
        ExitConfirmDialog(context).setListener(object : ExitConfirmDialog.ExitListener {
            override fun onExit() {
                dismiss()
                callback?.onExit()
            }

            override fun onBack() {
                show()
            }
        })
        dismiss()
    }

    /**
     * Runs after the property initializers above, which is why exitVisible and callback are
     * assigned at its end: if placed before them, the initializers would overwrite the constructor
     * values. Back presses and outside taps are disabled, so only the two buttons close the
     * dialog.
     */
    init {
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        setContentView(LayoutInflater.from(context).inflate(R.layout.j, null))

        contentView.run {
            movementMethod = LinkMovementMethod.getInstance()
            // The placeholder token in the string resource is replaced with the running app's
            // package name before HTML parsing, so both the visible text and the link URLs carry
            // this app's package.
            val content = context.getString(R.string.g)
                .replace("weltalia_packname", context.packageName)
            text = buildClickableHtml(content)
        }

        acceptButton.setOnClickListener { onAcceptClick(it) }
        exitButton.setOnClickListener { onExitClick(it) }

        val params: WindowManager.LayoutParams? = window?.attributes
        params?.run {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        window!!.setAttributes(params)
        exitVisible = hasExit
        this.callback = callback
    }

    /**
     * Adds a ClickableSpan over the same range, with the same flags as the URL span; the URL span
     * itself is removed so the new span receives the click.
     */
    private fun makeSpanClickable(builder: SpannableStringBuilder, span: URLSpan) {
        val start = builder.getSpanStart(span)
        val end = builder.getSpanEnd(span)
        val flags = builder.getSpanFlags(span)
        builder.removeSpan(span)

        builder.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                span.url?.let {
                    // Routing is by substring: any URL containing "privacy" goes to
                    // privacyActivity and every other URL to termActivity; if the chosen class is
                    // null, the raw URL is opened instead.
                    val activity = if (it.contains("privacy")) privacyActivity else termActivity
                    if (activity == null) {
                        openUri(it)
                    } else {
                        startActivity(activity)
                    }
                }
            }
        }, start, end, flags)
    }

    override fun show() {

        super.show()
        // Visibility is applied on every show rather than in init, so builder setters and a
        // re-show from ExitConfirmDialog's onBack both pick up the current flags.
        if (exitVisible) {
            exitButton.visibility = View.VISIBLE
        } else {
            exitButton.visibility = View.GONE
        }

        // The extra scrolling text appears only when CoreSdk.isInChina() returns true and
        // scrollTextEnabled was set; in every other case it is hidden.
        if (CoreSdk.isInChina() && scrollTextEnabled) {
            scrollText.run {
                movementMethod = ScrollingMovementMethod()
                text = Html.fromHtml(context.getString(R.string.h))
                visibility = View.VISIBLE
            }
        } else {
            scrollText.visibility = View.GONE
        }


    }

    private fun buildClickableHtml(html: String): CharSequence {
        val sequence = Html.fromHtml(html)
        val s = SpannableStringBuilder(sequence)
        // getSpans returns a new array, so removing and adding spans inside makeSpanClickable does
        // not disturb this loop; copying into a SpannableStringBuilder makes the parsed text
        // mutable.
        val urls: Array<URLSpan> = s.getSpans(0, sequence.length, URLSpan::class.java)
        for (span in urls) {
            makeSpanClickable(s, span)
        }
        return s
    }

    private fun startActivity(cls: Class<out Activity>) {
        val intent = Intent(context, cls)
        context.startActivity(intent)
    }

    private fun openUri(uriStr: String) {
        val intent = Intent();
        intent.data = Uri.parse(uriStr);
        // NEW_TASK lets the launch work from a non-Activity context; the intent carries only data,
        // so the system resolves the target from the URI alone.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK;
        context.startActivity(intent);
    }


    companion object {

        fun show(context: Context, callback: Callback) {
            PrivacyDialog(context, true, callback).show()
        }

        fun show(context: Context, hasExit: Boolean, callback: Callback) {
            PrivacyDialog(context, hasExit, callback).show()
        }

        /**
         * Builds a custom-scheme URI with the package name as host and /privacy as path;
         * startTermActivity differs only in its /term path.
         */
        fun startPrivacyActivity(context: Context) {
            val uri = "exampleapp" + "://" + context.packageName + "/privacy"
            val intent = Intent();
            intent.data = Uri.parse(uri);
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK;
            context.startActivity(intent);
        }

        fun startTermActivity(context: Context) {
            val uri = "exampleapp" + "://" + context.packageName + "/term"
            val intent = Intent();
            intent.data = Uri.parse(uri);
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK;
            context.startActivity(intent);
        }
    }
}
