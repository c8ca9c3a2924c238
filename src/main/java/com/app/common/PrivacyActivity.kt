package com.app.common

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import app.dialog3.PrivacyUrls

class PrivacyActivity : AppCompatActivity(R.layout.i) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The URL is read from PrivacyUrls on every onCreate, so the page reloads whenever the
        // activity is recreated. A ".../term" link opens the terms, any other the privacy page.
        val url = if (intent.data?.path == "/term") PrivacyUrls.termUrl else PrivacyUrls.privacyUrl
        findViewById<WebView>(R.id.m).loadUrl(url)
        // The back image finishes the activity directly. It does not step back through the
        // WebView's history.
        findViewById<ImageView>(R.id.l).setOnClickListener(this::onBackClicked)
    }

    private fun onBackClicked(view: View) {
        finish()
    }
}
