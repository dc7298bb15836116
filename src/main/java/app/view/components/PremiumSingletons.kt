/*
 * Supplies prebuilt composable lambdas for premium-subscription UI, all created once when the
 * object initializes. These are a premium card for column content, two illustration lambdas that
 * take a pair of colors, and a column of three motivation banners. Every click handler is empty,
 * so the content is static.
 */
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
     * Returns a ColumnScope extension lambda so the card can be passed where column content is
     * expected.
     */
    private fun premiumColumnContent(): @Composable ColumnScope.() -> Unit = {
        PremiumCard(onClick = { })
    }

    private val premiumButtonsLambda = premiumColumnContent()

    /**
     * The first color goes to onSurface and the second to secondary, so callers must pass them in
     * that order.
     */
    val headerLambda: @Composable (Color, Color) -> Unit = @Composable { gradientA, gradientB ->
        ProfilePremiumIcon(
            modifier = Modifier.size(100.dp),
            onSurface = gradientA,
            secondary = gradientB
        )
    }

    /**
     * Same two-color shape as headerLambda, but draws the dock illustration at 90dp instead of the
     * 100dp icon.
     */
    val spacerLambda: @Composable (Color, Color) -> Unit = @Composable { gradientA, gradientB ->
        DockPremiumIllustration(
            modifier = Modifier.size(90.dp),
            onSurface = gradientA,
            secondary = gradientB
        )
    }

    /**
     * Баннеры премиум-подписки для профиля, тем и категорий
     */
    @Composable
    private fun premiumFeaturesContent() {
        // Banners are spaced 12dp apart, tighter than the 16dp used for the padding around them.
        Column(
            Modifier
                .background(AppTheme.colorScheme.background)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            ProfileMotivationPremiumBanner(
                title = "Go Premium",
                message = "Unlock everything",
                onClick = { }
            )
            ThemesMotivationPremiumBanner(
                title = "Unlock all themes",
                message = "Get access to every look",
                onClick = { }
            )
            CategoriesMotivationPremiumBanner(
                title = "Unlock all categories",
                message = "Every topic, every quote",
                onClick = { }
            )
        }
    }

    private val premiumFeaturesLambda: @Composable () -> Unit = { premiumFeaturesContent() }
}
