/*
 * Holds ready-made composable lambdas for the trial how-it-works onboarding. One draws the step
 * icon, three render OnboardingStepsContent, and one renders OnboardingNewHowTrialWorksScreen over
 * a PaywallState filled with fixed sample prices.
 */
package app.onboarding.trial

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.premium2.LifetimePremiumInfo
import app.premium2.PaywallState
import app.premium2.PlanPrices
import app.resources.StringIds
import app.theme.AppTheme
import com.velmerel.managers.rememberSnackbarHostState

object TrialHowItWorksComposables {
    /**
     * The icon is fixed at 24 dp and tinted with the theme's icon tint at half alpha.
     */
    val iconLambda: @Composable () -> Unit = {
        Icon(
            painterResource(StringIds.trialStepIcon), "Icon", Modifier.size(24.dp),
            tint = AppTheme.colorScheme.iconTint.copy(alpha = 0.5f),
        )
    }

    private val spinnerLambda: @Composable () -> Unit = { OnboardingStepsContent() }

    val dividerLambda: @Composable () -> Unit = { OnboardingStepsContent() }

    private val progressLambda: @Composable () -> Unit = { OnboardingStepsContent() }

    /**
     * The five trailing arguments are empty lambdas, and the snackbar host state is remembered per
     * composition.
     */
    private val trialPriceLambda: @Composable () -> Unit = {
        // Fixed sample prices; every unset field keeps the constructors' defaults.
        val paywallUi = PaywallState(
            planPrices = PlanPrices(trialDays = 3, price = "$19.99", trialPeriod = "19990000"),
            lifetime = LifetimePremiumInfo(price = "€59.99"),
        )
        OnboardingNewHowTrialWorksScreen(paywallUi, rememberSnackbarHostState(), {}, {}, {}, {}, {})
    }
}
