/*
 * Shows a screen whose top bar is titled from StringRes.earnPremiumTitle and has a back icon that
 * calls onBackClicked. Its body comes from EarnPremiumComposables.webViewContentLambda, which is
 * given the scaffold's inner padding.
 */
package app.menu.settings

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import app.view.components.backNavigationIcon
import app.view.components.screenTopBar
import app.resources.StringRes
import app.theme.AppTheme
import com.velmerel.managers.AnalyticsManager

@Composable
fun EarnPremiumScreen(
    onBackClicked: () -> Unit
) {
    // Keyed on Unit, so the effect runs once when the screen enters composition and recompositions
    // do not send the viewed event again.
    LaunchedEffect(Unit) {
        AnalyticsManager.trackEvent("Earn Premium Screen - Viewed")
    }
    Scaffold(
        topBar = {
            screenTopBar(
                title = stringResource(StringRes.earnPremiumTitle),
                navigationIcon = {
                    backNavigationIcon(onClick = {
                        onBackClicked()
                    })
                }
            )
        },
        containerColor = AppTheme.colorScheme.background
    ) { innerPadding ->
        EarnPremiumComposables.webViewContentLambda(innerPadding)
    }
}
