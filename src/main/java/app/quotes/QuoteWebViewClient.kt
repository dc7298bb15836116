/*
 * Keeps every navigation inside one WebView. When the main page returns 404, it logs the failure
 * and loads a Google search for the quote instead.
 */
package app.quotes

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.QuoteHelper

class QuoteWebViewClient(
    private val url: String,
    private val quoteText: String,
) : WebViewClient() {
    // Falls back to a web search for the quote when the source page is missing.
    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse
    ) {
        // Only a 404 on the main page counts; failing subresources are ignored. A null request
        // turns into the text "null", which does not match.
        if (errorResponse.statusCode == 404 &&
            request?.url.toString() == url
        ) {
            val defaultQuote = QuoteHelper.buildQuote(0, quoteText, false)
            AnalyticsManager.registerAction(
                "Source Screen - Load Url Failed",
                mapOf("URL" to url)
            )
            view?.loadUrl("https://www.google.com/search?q=${Uri.encode(defaultQuote.text)}")
        }
    }

    /**
     * Loads the target in this same view and returns true, which cancels the default handling.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        request?.url?.let { uri -> view?.loadUrl(uri.toString()) }
        return true
    }
}
