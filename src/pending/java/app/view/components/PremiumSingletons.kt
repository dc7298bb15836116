package app.view.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

object PremiumSingletons {
    /**
     * Each call builds a new lambda with a ColumnScope receiver, so the result is stored once
     * below and used as column content.
     */
    private fun premiumColumnContent(): @Composable ColumnScope.() -> Unit = {
        showPremiumCard(onClick = { })
    }

    private val premiumButtonsLambda = premiumColumnContent()

    /**
     * Gradient colours come from the caller, so this one stored lambda serves any colour pair; the
     * size is fixed at 100 dp.
     */
    val headerLambda: @Composable (Color, Color) -> Unit = @Composable { gradientA, gradientB ->
        unlockIllustration(
            modifier = Modifier.size(100.dp),
            gradientA = gradientA,
            gradientB = gradientB
        )
    }

    /**
     * This follows the same pattern as headerLambda at 90 dp.
     */
    val spacerLambda: @Composable (Color, Color) -> Unit = @Composable { gradientA, gradientB ->
        dockIllustration(
            modifier = Modifier.size(90.dp),
            gradientA = gradientA,
            gradientB = gradientB
        )
    }

    /**
     * Баннеры премиум-подписки для профиля, тем и категорий
     */
    @Composable
    private fun premiumFeaturesContent() {
        // Spacing is 12 dp here, tighter than the 16 dp used in the list samples.
        Column(
            Modifier
                .background(AppTheme.colorScheme.background)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            showProfileMotivationPremiumBanner(
                udTitle = "Go Premium",
                udSubtitle = "Unlock everything",
                onGoPremiumClick = { }
            )
            showThemesMotivationPremiumBanner(
                udTitle = "Unlock all themes",
                udSubtitle = "Get access to every look",
                onGoPremiumClick = { }
            )
            showCategoriesMotivationPremiumBanner(
                udTitle = "Unlock all categories",
                udSubtitle = "Every topic, every quote",
                onGoPremiumClick = { }
            )
        }
    }

    private val premiumFeaturesLambda: @Composable () -> Unit = { premiumFeaturesContent() }
}
