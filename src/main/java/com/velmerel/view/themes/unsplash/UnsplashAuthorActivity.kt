/*
 * Shows an author's name and loads their page in an embedded WebView, both taken from intent
 * extras. onCreate reads the extras first, then fills the name, wires back handling and loads the
 * page, so setupWebView depends on the URL already being stored.
 */
package com.velmerel.view.themes.unsplash

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.addCallback
import app.transition.BaseActivity
import app.utils.AppConstants
import databinding.UnsplashAuthorBinding

class UnsplashAuthorActivity : BaseActivity() {
    /**
     * Inflated on first access, which is the setContentView call in onCreate.
     */
    private val binding: UnsplashAuthorBinding by lazy { UnsplashAuthorBinding.inflate(layoutInflater) }
    private var authorName: String? = null
    private var authorUrl: String? = null

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        val webSettings = binding.webView.settings
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.javaScriptEnabled = true
        binding.webView.webViewClient = UnsplashAuthorWebViewClient()
        // A missing URL extra leaves authorUrl null, so this line throws.
        binding.webView.loadUrl(authorUrl!!)
    }

    private fun setupListeners() {
        binding.backButton.setOnClickListener { closeScreen(this) }
        // Overrides the default back handling, so system back goes through closeScreen like the
        // back button.
        onBackPressedDispatcher.addCallback {
            closeScreen(this@UnsplashAuthorActivity)
        }
    }

    private fun showAuthorName() {
        // A missing name extra shows as empty text rather than "null".
        binding.authorNameText.text = if (authorName != null) authorName else ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Both extras are read before the helpers below that use them.
        authorName = intent.getStringExtra(AppConstants.unsplashNameAuthorKey)
        authorUrl = intent.getStringExtra(AppConstants.unsplashUrlAuthorKey)
        showAuthorName()
        setupListeners()
        setupWebView()
    }
}
