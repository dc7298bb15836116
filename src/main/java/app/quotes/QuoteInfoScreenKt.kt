/*
 * Shows a quote's source page in a full-screen WebView under a top bar that has no title and only
 * a close icon. QuoteInfoScreen logs a view event, then lays out a Scaffold whose content area
 * builds the WebView through AndroidView. The WebView gets a QuoteWebViewClient for the same url
 * and quote, so a missing page can be replaced by another load.
 */
package app.quotes

import android.content.Context
import android.webkit.WebView
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.theme.AppTheme
import app.view.components.closeNavigationIcon
import app.view.components.screenTopBar
import com.velmerel.managers.AnalyticsManager

@Composable
fun QuoteInfoScreen(
    quote: String,
    url: String,
    onBackClicked: () -> Unit,
) {
    // With the key Unit, this runs once when the screen enters composition and not again on
    // recomposition.
    LaunchedEffect(Unit) {
        AnalyticsManager.trackEvent("Source Screen - Viewed")
    }

    Scaffold(
        topBar = {
            QuoteInfoScaffold(onBackClicked)
        },
        containerColor = AppTheme.colorScheme.background(),
    ) { paddingValues ->
        QuoteWebContent(url, quote, paddingValues)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun QuoteInfoScaffold(onBackClicked: () -> Unit) {
    screenTopBar(
        "",
        navigationIcon = { BackNavigationIcon(onBackClicked) },
    )
}

@Composable
private fun BackNavigationIcon(onBackClicked: () -> Unit) {
    closeNavigationIcon(
        onClick = {
            onBackClicked.invoke()
        }
    )
}

@Composable
private fun QuoteWebContent(
    url: String,
    quote: String,
    paddingValues: PaddingValues
) {
    val modifier = Modifier
        .padding(paddingValues)
        .fillMaxSize()

    // The factory runs only when the view is first created, and there is no update block, so a
    // later url or quote does not reload the page.
    AndroidView(
        factory = { context ->
            createQuoteWebView(url, quote, context)
        },
        modifier = modifier
    )
}

private fun createQuoteWebView(url: String, quote: String, context: Context): WebView {
    return WebView(context).apply {
        settings.javaScriptEnabled = true
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        // Together with loadWithOverviewMode, this zooms pages out to fit the screen width.
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        // The client is set before loadUrl so that an error from the first load reaches it.
        webViewClient = QuoteWebViewClient(url, quote)
        loadUrl(url)
    }
}
