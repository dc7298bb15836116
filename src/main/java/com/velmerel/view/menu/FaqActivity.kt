/*
 * Help screen that loads the help URL into a WebView, switching to its es/ subpath for Spanish,
 * and sends every link the user follows through UrlBuilder before loading it in the same view.
 * Force-dark is applied to the page when the WebView supports it, following
 * ActivityLauncher.isDarkMode(). Back press and the close button both log an event and close the
 * screen.
 */
package com.velmerel.view.menu

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.addCallback
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.velmerel.managers.AnalyticsManager as Analytics
import cf.PremiumUtils
import com.velmerel.facts.R
import app.transition.BaseActivity
import nf.ActivityLauncher
import nf.ActivityUtils
import rf.UrlBuilder
import te.ActivityVoteBinding

// Shows the help pages in a WebView.
class FaqActivity : BaseActivity() {

    private val binding by lazy { ActivityVoteBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Analytics.trackScreen("Faq View")
        // setForceDark may only be called when the installed WebView reports FORCE_DARK support;
        // without that support the page keeps its own colors.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            WebSettingsCompat.setForceDark(
                binding.webView.settings,
                if (ActivityLauncher.isDarkMode()) {
                    WebSettingsCompat.FORCE_DARK_ON
                } else {
                    WebSettingsCompat.FORCE_DARK_OFF
                }
            )
        }

        setupBackHandling()
        setupWebView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        binding.webView.settings.builtInZoomControls = true
        binding.webView.settings.displayZoomControls = false
        binding.webView.settings.useWideViewPort = true
        binding.webView.settings.loadWithOverviewMode = true
        binding.webView.settings.javaScriptEnabled = true

        binding.webView.webViewClient = object : WebViewClient() {
            // Returning true cancels the WebView's own navigation, so each tapped link is loaded
            // only in the form UrlBuilder.build returns, inside this view rather than an external
            // browser.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest
            ): Boolean {
                val finalUrl = UrlBuilder.build(
                    this@FaqActivity,
                    request.url.toString()
                )
                view?.loadUrl(finalUrl)
                return true
            }
        }

        // Any language code containing "es", such as "es" or "es-MX", loads the help URL with
        // "es/" appended; all other codes load it unchanged.
        if (PremiumUtils.languageCode().contains("es")) {
            binding.webView.loadUrl("${getString(R.string.help_url)}es/")
        } else {
            binding.webView.loadUrl(getString(R.string.help_url))
        }
    }

    // Helper method: register UI listeners for the screen.
    private fun setupBackHandling() {
        onBackPressedDispatcher.addCallback {
            ActivityUtils.logBack(this@FaqActivity)
            closeScreen(this@FaqActivity)
        }
        binding.buttonClose.setOnClickListener { view ->
            ActivityUtils.logClose(this)
            closeScreen(this@FaqActivity)
        }
    }
}
