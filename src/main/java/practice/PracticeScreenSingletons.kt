/*
 * Holds one shared instance whose lambda draws a practice theme. It fills the available space with
 * the theme's background, with a rounded top. When the theme has audio, it adds an audio player
 * keyed by the theme's id.
 */
package practice

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.quote.model.ThemeDetail
import app.view.components.renderAudioPlayer
import app.view.components.themeBackgroundSimple

// Singleton class for PracticeScreen composables
class PracticeScreenSingletons {
    companion object {
        val instance = PracticeScreenSingletons()
    }

    val practiceScreenLambda: @Composable (theme: ThemeDetail) -> Unit = { theme ->
        PracticeScreenContent(theme = theme)
    }

    @Composable
    private fun PracticeScreenContent(theme: ThemeDetail) {
        themeBackgroundSimple(
            theme = theme,
            modifier = Modifier.fillMaxSize(),
            useWidth = false,
            hasTopRadius = true
        )
        // Themes without audio show only the background.
        if (theme.hasAudio) {
            renderAudioPlayer(theme.id, true)
        }
    }
}
