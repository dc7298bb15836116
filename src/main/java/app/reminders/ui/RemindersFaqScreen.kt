/*
 * Shows a help page in a full-screen WebView under a top bar with a back button, and logs one
 * analytics event when the screen first enters composition. The page address is read from a string
 * resource and handed, along with the Scaffold's content padding, to FaqWebView, which builds the
 * WebView with JavaScript turned on and starts loading the page.
 */
package app.reminders.ui

import android.content.Context
import android.webkit.WebView
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import app.resources.StringRes
import app.theme.AppTheme
import app.view.components.backNavigationIcon
import app.view.components.screenTopBar
import com.velmerel.managers.AnalyticsManager
import androidx.compose.foundation.layout.PaddingValues

@Composable
fun RemindersFaqScreen(onBackClicked: () -> Unit) {
    val url = stringResource(StringRes.remindersFaqUrl)
    // Keyed on Unit, the effect runs once per entry into composition, so recompositions do not
    // send the event again.
    LaunchedEffect(Unit) {
        AnalyticsManager.trackEvent("Faq Notifications View")
    }
    Scaffold(
        topBar = {
            screenTopBar(
                title = stringResource(StringRes.remindersFaqTitle),
                navigationIcon = { BackNavigationIcon(onBackClicked) }
            )
        },
        containerColor = AppTheme.colorScheme.background,
        content = { FaqWebView(url, it) }
    )
}

@Composable
private fun BackNavigationIcon(onBackClicked: () -> Unit) {
    // Remembering on onBackClicked keeps one click lambda across recompositions and swaps it only
    // when a new callback arrives.
    backNavigationIcon(onClick = remember(onBackClicked) { { onBackClicked() } })
}

@Composable
private fun FaqWebView(url: String, paddingValues: PaddingValues) {
    AndroidView(
        factory = remember(url) { { context: Context -> createWebView(url, context) } },
        modifier = Modifier
            .padding(paddingValues)
            .fillMaxSize()
    )
}

private fun createWebView(url: String, context: Context): WebView = WebView(context).apply {
    settings.javaScriptEnabled = true
    loadUrl(url)
}
