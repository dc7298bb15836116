/*
 * Shares one composable lambda through an object, so every use gets the same instance. The lambda
 * embeds an Android WebView that fills the space inside the given padding and loads the address
 * stored in the voteUrl string resource.
 */
package app.menu.settings

import android.webkit.WebView
import android.widget.FrameLayout
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.resources.StringRes

/**
 * Singleton para optimizar lambdas compartidas en VoteScreen.kt
 * Evita re-creación innecesaria de objetos lambda
 */
object VoteScreenSingletons {
    
    /**
     * WebView lambda que no necesita cambiar
     */
    val webViewLambda: @Composable (PaddingValues) -> Unit = { paddingValues ->
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    // MATCH_PARENT on both axes lets the view fill whatever size the Compose
                    // modifier gives it.
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                    settings.javaScriptEnabled = true
                    // Runs inside factory, so the page loads when the view is created, not on each
                    // recomposition.
                    loadUrl(context.getString(StringRes.voteUrl))
                }
            },
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        )
    }

}
