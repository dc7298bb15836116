/*
 * Holds composable lambdas for the earn-premium area: one hosts a WebView that loads a resource
 * URL inside caller-supplied padding, the other shows EarnPremiumScreen with a no-op callback.
 */
package app.menu.settings

import android.webkit.WebView
import android.widget.FrameLayout
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.resources.R

internal object EarnPremiumComposables {
    // Full-size WebView with JavaScript enabled that loads the page URL from resources
    internal val webViewContentLambda: (@Composable (paddingValues: PaddingValues) -> Unit) = { paddingValues ->
        AndroidView(
            factory = {
                WebView(it).apply {
                    // Minus one in both dimensions is MATCH_PARENT, so the WebView fills its
                    // container.
                    layoutParams = FrameLayout.LayoutParams(-1, -1)
                    settings.javaScriptEnabled = true
                    // This runs only in the factory, so the page loads once when the view is
                    // created, not on each recomposition.
                    loadUrl(context.getString(R.string.earn_premium_url))
                }
            },
            modifier = Modifier.fillMaxWidth().padding(paddingValues)
        )
    }
    private val earnPremiumContentLambda: (@Composable () -> Unit) = {
        EarnPremiumScreen({})
    }
}
