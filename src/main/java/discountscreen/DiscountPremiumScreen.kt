/*
 * Renders the discount paywall from a DiscountOfferData snapshot and hands every tap to the
 * caller's callbacks, keeping no state of its own beyond the scroll position. A Scaffold supplies
 * the top bar with the close icon, the snackbar host fed by resourceManager, and the content
 * padding. Inside it, a weighted scrolling column holds the subtitle and benefit lines, while the
 * price, plan chip, buttons and footer stay pinned below. The struck regular price and the trial
 * text appear only when their strings are non-empty.
 */
package discountscreen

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
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import app.resources.R
import app.theme.AppTheme
import app.view.components.PremiumButton
import app.view.components.closeNavigationIcon
import app.view.components.featureLabel
import app.view.components.planChip
import app.view.components.screenTopBar
import app.view.components.showSnackbarHost
import com.velmerel.managers.SnackbarStateHolder

/**
 * The discount journey's paywall: the discounted yearly offer next to the regular price. Tapping
 * the offer or the buy button buys it; close and continue leave without buying. Restore, the
 * other plans and the terms are links at the bottom.
 */
@Composable
fun DiscountPremiumScreen(
    state: DiscountOfferData,
    resourceManager: SnackbarStateHolder,
    onCtaClick: () -> Unit,
    onBuyClick: () -> Unit,
    onOtherClick: () -> Unit,
    onRestoreClick: () -> Unit,
    onContinueClick: () -> Unit,
    onTermsClick: () -> Unit,
) {
    // systemBarsPadding keeps the bar and content clear of the status and navigation bars. The
    // background is applied before that padding, so it also fills the area behind the bars.
    Scaffold(
        modifier = Modifier
            .background(AppTheme.colorScheme.background)
            .systemBarsPadding(),
        topBar = {
            screenTopBar(
                title = stringResource(R.string.premium_title_discount),
                navigationIcon = { closeNavigationIcon(onClick = onCtaClick) },
            )
        },
        snackbarHost = { showSnackbarHost(resourceManager) },
        containerColor = AppTheme.colorScheme.background,
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .padding(horizontal = 24.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // weight(1f) gives this column whatever height the fixed items below leave, and it
            // scrolls inside that height. On short screens only the benefits scroll, while the
            // price and buttons stay visible.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Text(
                    text = stringResource(R.string.sale_discount_subtitle),
                    modifier = Modifier.fillMaxWidth().padding(bottom = 18.dp),
                    color = AppTheme.colorScheme.secondaryText,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.body,
                )
                // Four fixed benefit lines, taken from string resources rather than from the offer
                // state.
                featureLabel(stringResource(R.string.premium_benefit_one))
                featureLabel(stringResource(R.string.premium_benefit_two))
                featureLabel(stringResource(R.string.premium_benefit_three))
                featureLabel(stringResource(R.string.premium_benefit_four))
            }

            // The regular price is shown struck through above the discounted offer.
            if (state.regularPrice.isNotEmpty()) {
                Text(
                    text = stringResource(R.string.offer_regular_price_product, state.regularPrice),
                    modifier = Modifier.fillMaxWidth(),
                    color = AppTheme.colorScheme.textSecondary,
                    textAlign = TextAlign.Center,
                    textDecoration = TextDecoration.LineThrough,
                    style = AppTheme.typography.caption,
                )
            }
            // Always drawn selected. An empty trialText becomes null, so the chip gets no offer
            // text. The price string wraps state.price, which stays blank until loadOffer fills
            // it.
            planChip(
                modifier = Modifier.fillMaxWidth(),
                contentModifier = Modifier.padding(horizontal = 2.dp, vertical = 16.dp),
                text = stringResource(R.string.plan_annual),
                price = stringResource(R.string.offer_discount_price_product, state.price),
                offerText = state.trialText.ifEmpty { null },
                onClick = onBuyClick,
                isSelected = true,
            )

            // Calls the same onBuyClick as the plan chip, so both start the purchase.
            PremiumButton(
                text = stringResource(R.string.premium_button_continue),
                modifier = Modifier.fillMaxWidth(),
                onClick = onBuyClick,
            )
            // A low-emphasis text link. It and the close icon are wired to separate callbacks,
            // onContinueClick and onCtaClick.
            TextButton(onClick = onContinueClick, modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = stringResource(R.string.continue_label),
                    style = AppTheme.typography.caption,
                    color = AppTheme.colorScheme.textSecondary,
                )
            }
            // SpaceEvenly spreads the three links over the full width with equal gaps around them.
            Row(horizontalArrangement = Arrangement.SpaceEvenly, modifier = Modifier.fillMaxWidth()) {
                FooterLink(stringResource(R.string.premium_restore), onRestoreClick)
                FooterLink(stringResource(R.string.other_plans), onOtherClick)
                FooterLink(stringResource(R.string.legalFooterTerms), onTermsClick)
            }
        }
    }
}

/**
 * A caption-sized text button in the secondary text colour, used for each footer link.
 */
@Composable
private fun FooterLink(text: String, onClick: () -> Unit) {
    TextButton(onClick = onClick) {
        Text(text = text, style = AppTheme.typography.caption, color = AppTheme.colorScheme.textSecondary)
    }
}
