/*
 * Shows a help page in an embedded WebView under a top bar with a back button. HelpScreen reads
 * the help URL from the remote config cache, falling back to a built-in link, and passes it with
 * the Scaffold's content padding to WebContent. The WebView is built once in AndroidView's
 * factory, so the URL is loaded only when the view is created.
 */
package app.menu.settings

import android.webkit.WebView
import android.widget.FrameLayout
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import app.abtest.cache.AbTestRemoteCache
import app.abtest.cache.RemoteConfigKey
import app.resources.StringRes
import app.theme.AppTheme
import app.view.components.BackNavigationIcon
import app.view.components.ScreenTopBar

@Composable
fun HelpScreen(onBackClicked: () -> Unit) {
    // remember keeps one client instance across recompositions, so the WebView built in the
    // factory keeps the same client.
    val webViewClient = remember { StreaksWebViewClient() }
    val defaultHelpUrl = "https://help.app.example/en"
    // A blank remote value falls back to the bundled help link
    val helpUrl = AbTestRemoteCache
        .getStringForKey(RemoteConfigKey.SettingsGeneralHelpLink, defaultHelpUrl)
        .ifBlank { defaultHelpUrl }
    val backgroundColor = AppTheme.colorScheme.background

    Scaffold(topBar = { HelpTopBar(onBackClicked = onBackClicked) }, containerColor = backgroundColor) { paddingValues ->
        WebContent(
            webViewClient = webViewClient,
            url = helpUrl,
            paddingValues = paddingValues,
        )
    }
}

@Composable
private fun HelpTopBar(onBackClicked: () -> Unit) {
    ScreenTopBar(
        title = stringResource(StringRes.help_title),
        navigationIcon = {
            BackNavigationIcon(onClick = { onBackClicked() })
        },
    )
}

@Composable
private fun WebContent(
    webViewClient: StreaksWebViewClient,
    url: String,
    paddingValues: PaddingValues,
) {
    // Padding comes before fillMaxSize, so the WebView fills only the area the Scaffold leaves
    // below the top bar.
    val mainModifier = Modifier
        .padding(paddingValues)
        .fillMaxSize()

    AndroidView(
        factory = { context ->
            WebView(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                )
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                this.webViewClient = webViewClient
                // There is no update block, so a later change to url does not reload a WebView
                // that already exists.
                loadUrl(url)
            }
        },
        modifier = mainModifier,
    )
}
