/*
 * Intercepts link loads in a WebView. A link whose host matches the app-link host string is sent
 * as a VIEW intent restricted to this app's package. Any other link is rewritten through
 * FormUrlBuilder and loaded in the same view.
 */
package app.menu.settings

import android.content.Intent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.formurl.FormUrlBuilder
import app.resources.StringRes

class StreaksWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?,
    ): Boolean {
        // Without a request or a view, loading falls back to WebViewClient's default behavior.
        val uri = request?.url ?: return super.shouldOverrideUrlLoading(view, request)
        val context = view?.context ?: return super.shouldOverrideUrlLoading(view, request)

        // Links to the app's own host are handed to the app itself
        return if (uri.host == context.getString(StringRes.appLinkHost)) {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, uri).setPackage(context.packageName)
            )
            true
        } else {
            view.loadUrl(FormUrlBuilder.buildFormUrl(context, uri.toString()))
            true
        }
    }
}
