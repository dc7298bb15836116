/*
 * Lays out the original paywall. A scrolling list of benefits sits above a fixed bottom area with
 * the yearly plan, a continue button and three footer links. Every tap is handed to a
 * caller-supplied callback, so the screen only reads PremiumUiState and holds no state of its own.
 * The trial length in that state picks the title and whether the plan shows a trial badge.
 * Snackbars come from the given SnackbarController through the scaffold's snackbar host.
 */
package paywall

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
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.resources.R
import app.theme.AppTheme
import app.view.components.PremiumButton
import app.view.components.featureLabel
import app.view.components.planChip
import app.view.components.screenTopBar
import app.view.components.showSnackbarHost
import com.velmerel.managers.SnackbarController

/**
 * The original paywall: the premium benefits and the yearly plan with its trial. Tapping the plan
 * buys it; the continue button goes on without buying. Restore, the other plans and the terms are
 * links at the bottom.
 */
@Composable
fun PremiumScreen(
    state: PremiumUiState,
    snackbarController: SnackbarController,
    onPrimaryCta: () -> Unit,
    onRestore: () -> Unit,
    onOthers: () -> Unit,
    onOption: () -> Unit,
    onTerms: () -> Unit,
) {
    // The system-bar padding sits outside the scaffold, so the top bar, the snackbars and the
    // content all stay clear of the status and navigation bars.
    Scaffold(
        modifier = Modifier
            .background(AppTheme.colorScheme.background)
            .systemBarsPadding(),
        topBar = {
            screenTopBar(
                title = stringResource(if (state.trialDays > 0) R.string.premium_title_trial else R.string.premium_title),
            )
        },
        snackbarHost = { showSnackbarHost(snackbarController) },
        containerColor = AppTheme.colorScheme.background,
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .padding(horizontal = 24.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // weight(1f) gives this scrolling column all the height left over after the plan,
            // button and footer are measured. Long benefit text therefore scrolls, and the
            // purchase controls stay pinned at the bottom.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // The extra 18dp bottom padding adds to the column's 6dp spacing, which sets the
                // subtitle apart from the benefit rows.
                Text(
                    text = stringResource(R.string.premium_subtitle),
                    modifier = Modifier.fillMaxWidth().padding(bottom = 18.dp),
                    color = AppTheme.colorScheme.secondaryText,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.body,
                )
                featureLabel(stringResource(R.string.premium_benefit_one))
                featureLabel(stringResource(R.string.premium_benefit_two))
                featureLabel(stringResource(R.string.premium_benefit_three))
                featureLabel(stringResource(R.string.premium_benefit_four))
            }

            // The yearly plan is the only plan shown here, so it is always drawn selected. Tapping
            // it calls onOption, which is separate from the continue button's onPrimaryCta.
            planChip(
                modifier = Modifier.fillMaxWidth(),
                contentModifier = Modifier.padding(horizontal = 2.dp, vertical = 16.dp),
                text = stringResource(R.string.plan_annual),
                price = stringResource(R.string.plan_annual_price, state.price),
                offerText = if (state.trialDays > 0) stringResource(R.string.premium_trial_days_badge, state.trialDays) else null,
                onClick = onOption,
                isSelected = true,
            )

            PremiumButton(
                text = stringResource(R.string.premium_button_continue),
                modifier = Modifier.fillMaxWidth(),
                onClick = onPrimaryCta,
            )
            // SpaceEvenly spreads the three links across the full width with equal gaps between
            // and around them.
            Row(horizontalArrangement = Arrangement.SpaceEvenly, modifier = Modifier.fillMaxWidth()) {
                FooterLink(stringResource(R.string.premium_restore), onRestore)
                FooterLink(stringResource(R.string.other_plans), onOthers)
                FooterLink(stringResource(R.string.legalFooterTerms), onTerms)
            }
        }
    }
}

/**
 * A plain text button in caption style, shared by the restore, other-plans and terms links.
 */
@Composable
private fun FooterLink(text: String, onClick: () -> Unit) {
    TextButton(onClick = onClick) {
        Text(text = text, style = AppTheme.typography.caption, color = AppTheme.colorScheme.textSecondary)
    }
}
