package com.velmerel.view.themes.unsplash

import android.webkit.WebView
import android.webkit.WebViewClient

// Keeps navigation inside the WebView instead of handing links to another app.
class UnsplashAuthorWebViewClient: WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        view.loadUrl(url)
        // Returning true cancels the original navigation, so the URL loads once, in this WebView.
        return true
    }
}
