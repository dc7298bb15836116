/*
 * Loads the notifications help page into a WebView with zoom, wide viewport and JavaScript
 * enabled. Unlike the general help screen, links are not rewritten and no force-dark setting is
 * applied. Back press and the close button both log an event and close the screen.
 */
package com.velmerel.view.menu

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.addCallback
import com.velmerel.managers.AnalyticsManager as Analytics
import com.velmerel.facts.R
import app.transition.BaseActivity
import nf.ActivityUtils
import te.ActivityVoteBinding

// Shows the notifications help page in a WebView.
class FaqNotifications : BaseActivity() {

    private val binding by lazy { ActivityVoteBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Analytics.trackScreen("Faq Notifications View")
        setupBackHandling()
        setupWebView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        with (binding.webView.settings) {
            builtInZoomControls = true
            displayZoomControls = false
            useWideViewPort = true
            loadWithOverviewMode = true
            javaScriptEnabled = true
        }
        // Loaded after the settings above so that JavaScript and viewport options are in place for
        // the first page.
        binding.webView.loadUrl(getString(R.string.help_notifications))
    }

    // Helper method: register UI listeners for the screen.
    private fun setupBackHandling() {
        onBackPressedDispatcher.addCallback {
            ActivityUtils.logBack(this@FaqNotifications)
            closeScreen(this@FaqNotifications)
        }
        // The close button and back press share closeScreen but log different events, close versus
        // back.
        binding.buttonClose.setOnClickListener { view ->
            ActivityUtils.logClose(this)
            closeScreen(this@FaqNotifications)
        }
    }
}
