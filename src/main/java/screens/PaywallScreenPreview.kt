/*
 * Renders a paywall inside a Scaffold with a titled top bar, a close button and a snackbar host
 * driven by hostState. Under the bar, a column holds a scrolling part with the subtitle and four
 * benefits, then two plan chips, the purchase button and a row of two text links. The screen keeps
 * no selection of its own: a chip tap only reports its plan through onPlanSelected. The
 * highlighted chip changes only when the caller passes a PaywallState with a new selectedPlan.
 * Prices come from the state's annual and monthly products and are placed into formatted string
 * resources.
 */
package screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.premium2.PaywallState
import app.premium2.PlanType
import app.resources.R
import app.theme.AppTheme
import app.view.components.PremiumButton
import app.view.components.closeButton
import app.view.components.featureLabel
import app.view.components.planChip
import app.view.components.screenTopBar
import app.view.components.showSnackbarHost
import com.velmerel.managers.SnackbarStateHolder

/**
 * The paywall of a remote test variant: the premium benefits, the annual and monthly plans and a
 * purchase button, with links to the terms and the other plans. It has no restore action.
 */
@Composable
fun PaywallScreenPreview(
    state: PaywallState,
    hostState: SnackbarStateHolder,
    onTermsClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    onPurchaseClicked: () -> Unit,
    onPlanSelected: (PlanType) -> Unit,
    onCloseClicked: () -> Unit,
) {
    // systemBarsPadding keeps the whole screen clear of the status and navigation bars. The
    // padding that the Scaffold hands to the content then keeps the column below the top bar.
    Scaffold(
        modifier = Modifier
            .background(AppTheme.colorScheme.background)
            .systemBarsPadding(),
        topBar = {
            screenTopBar(
                title = stringResource(R.string.premium_title),
                navigationIcon = { closeButton(onClicked = onCloseClicked) },
            )
        },
        snackbarHost = { showSnackbarHost(hostState) },
        containerColor = AppTheme.colorScheme.background,
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .padding(horizontal = 24.dp, vertical = 10.dp),
        ) {
            // weight(1f) gives this part all the height left over after the chips, button and
            // links, and only this part scrolls. On short screens the plan chips and purchase
            // button therefore stay at the bottom while the benefits scroll.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // The 18dp bottom padding adds to the column's 6dp spacing and sets the subtitle
                // apart from the benefit lines.
                Text(
                    text = stringResource(R.string.premium_subtitle),
                    modifier = Modifier.fillMaxWidth().padding(bottom = 18.dp),
                    color = AppTheme.colorScheme.secondaryText,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.body,
                )
                // There are four benefit lines in a fixed order. Each one is a string resource, so
                // changing the count means editing these calls.
                featureLabel(stringResource(R.string.premium_benefit_one))
                featureLabel(stringResource(R.string.premium_benefit_two))
                featureLabel(stringResource(R.string.premium_benefit_three))
                featureLabel(stringResource(R.string.premium_benefit_four))
            }

            // Both chips take weight 1f, so they split the row's width equally.
            Row(
                modifier = Modifier.padding(vertical = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The annual chip is selected when state.selectedPlan is PlanType.anual. Its price
                // string is formatted with the annual product's price, and it is the only chip
                // that also passes planType.
                planChip(
                    modifier = Modifier.weight(1f),
                    contentModifier = Modifier.padding(horizontal = 2.dp, vertical = 34.dp),
                    text = stringResource(R.string.plan_annual),
                    price = stringResource(R.string.plan_annual_price, state.annualProduct.price),
                    onClick = { onPlanSelected(PlanType.anual) },
                    isSelected = state.selectedPlan == PlanType.anual,
                    planType = PlanType.anual,
                )
                // The monthly chip formats its price with state.monthlyProduct.price and omits the
                // planType argument.
                planChip(
                    modifier = Modifier.weight(1f),
                    contentModifier = Modifier.padding(horizontal = 2.dp, vertical = 34.dp),
                    text = stringResource(R.string.plan_monthly),
                    price = stringResource(R.string.plan_monthly_price, state.monthlyProduct.price),
                    onClick = { onPlanSelected(PlanType.monthly) },
                    isSelected = state.selectedPlan == PlanType.monthly,
                )
            }

            // The button passes no plan. The purchase acts on whatever plan the caller holds as
            // selected.
            PremiumButton(
                text = stringResource(R.string.purchase_button),
                modifier = Modifier.fillMaxWidth(),
                onClick = onPurchaseClicked,
            )
            // SpaceEvenly spreads the two links across the full width, with the other plans link
            // first and the terms link second.
            Row(horizontalArrangement = Arrangement.SpaceEvenly, modifier = Modifier.fillMaxWidth()) {
                TextButton(onClick = onOthersClicked) {
                    Text(stringResource(R.string.other_plans), style = AppTheme.typography.caption, color = AppTheme.colorScheme.textSecondary)
                }
                TextButton(onClick = onTermsClicked) {
                    Text(stringResource(R.string.legalFooterTerms), style = AppTheme.typography.caption, color = AppTheme.colorScheme.textSecondary)
                }
            }
        }
    }
}
