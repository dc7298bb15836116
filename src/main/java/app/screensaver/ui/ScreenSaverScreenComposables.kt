/*
 * Holds two fixed Compose lambdas: an empty top-bar row slot and a private slot showing screen
 * saver content with empty callbacks.
 */
package app.screensaver.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal object ScreenSaverScreenComposables {
    val topBarContent: @Composable RowScope.() -> Unit = {
        // No content
    }
    private val navigationIconContent: @Composable () -> Unit = {
        ScreenSaverScreenContent(
            onExit = {
            },
            onContinue = {
            }
        )
    }
}
