/*
 * Asks the update service for the offered version and shows a dialog with its name and description
 * when its version code is higher than the installed one. Later closes the dialog. Update closes
 * it, then opens the version's url, or the channel's store when the url is null or empty.
 * checkAndShow posts the show to the main thread and skips an Activity that is finishing.
 */
package com.app.common

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import app.core.CoreSdk
import app.market.MarketLauncher
import com.app.common.api.AppUpdateService
import com.app.common.api.response.UpdateCheckResponse

/**
 * Offers a newer version: later closes, update opens the version's url (or the channel's store).
 */
class UpdateDialog(context: Context, private val info: UpdateCheckResponse.Info) :
    Dialog(context, R.style.b) {

    init {
        // Outside taps don't close it, but back still cancels it because setCancelable is left at
        // its default.
        setCanceledOnTouchOutside(false)
        setContentView(LayoutInflater.from(context).inflate(R.layout.app_common_update_dialog, null))
        val params = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT
        this.window!!.attributes = params
        findViewById<TextView>(R.id.ranking_last_text).text =
            context.getString(R.string.app_common_update_title, info.verName ?: "")
        findViewById<TextView>(R.id.b).text = info.desc
        findViewById<TextView>(R.id.primary_button).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.secondary_button).setOnClickListener(this::onUpdateClicked)
    }

    private fun onUpdateClicked(v: View) {
        dismiss()
        val url = info.url
        if (url.isNullOrEmpty()) {
            MarketLauncher.openMarketForChannel()
        } else {
            MarketLauncher.launchUri(context, url)
        }
    }

    companion object {
        /**
         * Calls function, off the main thread, only when the service offers a higher version code.
         */
        fun check(function: (UpdateCheckResponse.Info) -> Unit) {
            AppUpdateService.instance.check { response ->
                val info = response.infoFirst
                // Strictly higher: an equal code, e.g. 42 against 42, or a missing first entry
                // shows nothing.
                if (info != null && info.verCode > CoreSdk.adHelper.getVerCode()) {
                    function(info)
                }
            }
        }

        fun checkAndShow(context: Context) {
            check { info ->
                Handler(Looper.getMainLooper()).post {
                    // A context that is not an Activity is shown without this check.
                    if (context !is Activity || !context.isFinishing) {
                        UpdateDialog(context, info).show()
                    }
                }
            }
        }
    }
}
