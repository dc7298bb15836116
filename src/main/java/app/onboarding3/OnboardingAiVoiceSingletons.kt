/*
 * Holds two preview composables: one that draws nothing and one that fills the available space
 * with OnboardingAiVoiceScreen using a no-op voice callback.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal object OnboardingAiVoiceSingletons {
    val emptyPreviewLambda: @Composable () -> Unit = {
    }

    val buttonPreviewLambda: @Composable () -> Unit = {
        Box(modifier = Modifier.fillMaxSize()) {
            OnboardingAiVoiceScreen(onVoiceSelected = {})
        }
    }
}
