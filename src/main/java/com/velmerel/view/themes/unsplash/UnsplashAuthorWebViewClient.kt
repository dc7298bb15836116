package com.velmerel.view.themes.unsplash

import android.webkit.WebView
import android.webkit.WebViewClient

// Keeps navigation inside the WebView instead of handing links to another app.
class UnsplashAuthorWebViewClient: WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        view.loadUrl(url)
        // Returning false lets this WebView load the URL instead of another app.
        return false
    }
}
