/*
 * Shows the onboarding welcome screen: a cropped image on top, then a centred title, subtitle,
 * primary button and legal footer, and logs a view event to analytics when the screen appears.
 * Apart from analytics, the screen's only outward effect is the caller's onFinished callback,
 * which the button triggers, so the caller decides where navigation goes.
 */
package app.onboarding.welcome

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.StringIds
import app.resources.StringRes
import app.theme.AppTheme
import app.theme.windowBackground
import app.view.components.onboardingSubtitle
import app.view.components.onboardingTitle
import app.view.components.primaryButton
import app.view.components.OnboardingWelcomeLegalFooter
import com.velmerel.managers.AnalyticsManager

/**
 * Приветственный экран онбординга; по нажатию кнопки вызывается [onFinished].
 */
@Composable
fun OnboardingFactsWelcomeScreen(
    onFinished: () -> Unit,
) {
    // With zero content insets, the padding passed to the content holds no system-bar space, so
    // the image can reach the screen edges.
    Scaffold(
        containerColor = AppTheme.colorScheme.windowBackground,
        contentWindowInsets = WindowInsets(0.dp, 0.dp, 0.dp, 0.dp),
    ) { padding ->
        LaunchedEffect(Unit) {
            // Keyed on Unit, this effect runs once each time the screen enters composition, not on
            // every recomposition, so each appearance is counted once.
            AnalyticsManager.trackEvent("Onboarding Welcome Screen - Viewed")
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
        ) {
            // Full width with Crop fills the whole width and trims any overflow instead of leaving
            // empty bands.
            Image(
                painter = painterResource(StringIds.onboarding_welcome_image),
                contentDescription = "",
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.Crop,
            )
            Column(
                modifier = Modifier
                    .padding(start = 24.dp, top = 32.dp, end = 24.dp, bottom = 24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                onboardingTitle(stringResource(StringRes.onboarding_welcome_title))
                Spacer(Modifier.height(8.dp))
                onboardingSubtitle(stringResource(StringRes.onboarding_welcome_subtitle))
                Spacer(Modifier.height(24.dp))

                // The weighted spacer takes the remaining height and pushes the button and footer
                // to the bottom, while the fixed 24 dp spacer above keeps a minimum gap when space
                // is tight.
                Spacer(Modifier.weight(1f))

                primaryButton(
                    text = stringResource(StringRes.onboarding_welcome_button),
                    modifier = Modifier.fillMaxWidth(),
                    onClick = { onFinished() },
                )
                OnboardingWelcomeLegalFooter(
                    modifier = Modifier.padding(top = 12.dp),
                )
            }
        }
    }
}
