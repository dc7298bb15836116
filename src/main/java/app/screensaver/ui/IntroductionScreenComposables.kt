/*
 * Holds two fixed Compose lambdas: an empty top-bar row slot and a private body showing the
 * introduction screen with empty callbacks.
 */
package app.screensaver.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal object IntroductionScreenComposables {
    val topBarContent: @Composable RowScope.() -> Unit = {
        // No content
    }

    private val bodyContent: @Composable () -> Unit = {
        ScreenSaverIntroductionScreen(
            onScreenSaverActivated = {
            },
            onNavigationClick = {
            }
        )
    }
}
