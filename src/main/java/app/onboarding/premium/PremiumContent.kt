/*
 * Gives the onboarding paywall its fixed pieces: a close icon and three benefit lines, each shown
 * with the shared checked-text row.
 */
package app.onboarding.premium

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.resources.StringRes
import app.view.components.premiumCheckedText

/** The fixed pieces of the onboarding paywall: its close icon and the three benefit lines. */
object PremiumContent {
    @Composable
    fun closeIcon() {
        // A null contentDescription means accessibility services do not announce this icon.
        Icon(imageVector = Icons.Default.Close, contentDescription = null)
    }

    /**
     * The string resource is resolved during composition, so the text follows the current locale
     * and configuration.
     */
    @Composable
    fun benefitOne() = premiumCheckedText(stringResource(StringRes.premium_benefit_one))

    @Composable
    fun benefitTwo() = premiumCheckedText(stringResource(StringRes.premium_benefit_two))

    @Composable
    fun benefitThree() = premiumCheckedText(stringResource(StringRes.premium_benefit_three))
}
