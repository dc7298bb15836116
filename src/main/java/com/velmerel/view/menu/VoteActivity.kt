/*
 * Shows a web page for voting on next features, with a title and a close button. onCreate matches
 * the WebView's dark rendering to the app theme where the feature is supported. It then wires back
 * and close through ActivityUtils and closeScreen, and finally configures the WebView and loads a
 * URL that UrlBuilder derives from a string resource.
 */
package com.velmerel.view.menu

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.velmerel.managers.AnalyticsManager as Analytics
import com.velmerel.facts.R
import app.transition.BaseActivity
import nf.ActivityLauncher
import nf.ActivityUtils
import rf.UrlBuilder
import te.ActivityVoteBinding

class VoteActivity : BaseActivity() {

    /**
     * Inflation waits until the first access, the setContentView call in onCreate, when
     * layoutInflater is ready.
     */
    private val bindingLazy = lazy { ActivityVoteBinding.inflate(layoutInflater) }
    private val binding by bindingLazy

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        Analytics.logEvent("Faq View")

        // On WebViews without force-dark support this is skipped and pages render with the WebView
        // default.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            val forceDarkValue =
                if (ActivityLauncher.isDarkMode()) WebSettingsCompat.FORCE_DARK_ON else WebSettingsCompat.FORCE_DARK_OFF
            WebSettingsCompat.setForceDark(binding.webView.settings, forceDarkValue)
        }

        setupListeners()
        setupWebView()
    }

    private fun setupWebView() {
        binding.run {
            textTitle.text = getString(R.string.profile_settings_cell_vote_on_next_features)
            // Pinch zoom works without on-screen zoom buttons. The wide viewport and overview mode
            // scale the page to fit the screen width. JavaScript is enabled for the page's
            // scripts.
            webView.settings.builtInZoomControls = true
            webView.settings.displayZoomControls = false
            webView.settings.useWideViewPort = true
            webView.settings.loadWithOverviewMode = true
            webView.settings.javaScriptEnabled = true
            val baseUrl = getString(R.string.vote_feature_url)
            val url = UrlBuilder.build(this@VoteActivity, baseUrl)
            webView.loadUrl(url)
        }
    }

    private fun setupListeners() {
        onBackPressedDispatcher.addCallback {
            ActivityUtils.handleBackPressed(this@VoteActivity)
            closeScreen(this@VoteActivity)
        }

        binding.buttonClose.setOnClickListener(::onCloseClick)
    }

    private fun onCloseClick(ignoredView: View) {
        ActivityUtils.handleCloseTapped(this)
        closeScreen(this@VoteActivity)
    }
}
