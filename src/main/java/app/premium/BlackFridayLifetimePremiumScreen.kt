/*
 * Shows a full-screen lifetime-premium offer with a title, hero, large price block, description
 * lines, a purchase button and three footer links. The top-level composable builds a price list
 * from the four price inputs and keeps one boolean state that says whether the offer is revealed.
 * It passes that state down with two callbacks, which the price block uses to flip it. The
 * purchase button is enabled and faded in only while that state is true and the first price entry
 * is non-blank. Purchase and terms taps log an analytics event before calling the caller's
 * callback.
 */
package app.premium

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.resources.StringRes
import app.theme.AppTheme
import app.onboarding.rememberReduceMotion
import app.view.components.TrackScreenViewed
import app.view.components.clickableText
import app.view.components.closeNavigationIcon
import app.view.components.premiumButton
import app.view.components.screenTopBar
import app.view.components.showSnackbarHost
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SnackbarStateHolder

/**
 * animationsEnabled defaults to the inverse of the reduced-motion setting, so callers normally
 * leave it out; passing false shows the revealed state from the first frame.
 */
@Composable
fun BlackFridayLifetimePremiumScreen(
    hostState: SnackbarStateHolder,
    fullPrice: String,
    fullMicros: String,
    offerPrice: String,
    offerMicros: String,
    onBackClicked: () -> Unit,
    onPurchaseClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    onTermsClicked: () -> Unit,
    animationsEnabled: Boolean = !rememberReduceMotion(),
) {
    // Keyed on all four strings, so the list is rebuilt only when one of them changes, not on
    // every recomposition.
    val displayPriceList = remember(fullPrice, fullMicros, offerPrice, offerMicros) {
        buildPriceParts(
            fullPrice = fullPrice,
            fullMicros = fullMicros,
            offerPrice = offerPrice,
            offerMicros = offerMicros,
        )
    }
    // Starts true when animations are off, so no reveal callback is needed; it is not keyed on
    // animationsEnabled, so a later change to that flag does not reset it.
    val showOfferParts = remember { mutableStateOf(!animationsEnabled) }
    // An empty list gives null, which orEmpty turns into an empty string, so a missing or blank
    // first price keeps the offer hidden even after the reveal callback sets the state true.
    val hasOffer = showOfferParts.value && displayPriceList.firstOrNull().orEmpty().isNotBlank()
    // Fades the purchase button in once the offer price is shown.
    val ctaAlpha by animateFloatAsState(
        targetValue = if (hasOffer) 1f else 0f,
        animationSpec = tween(durationMillis = 500),
        label = "black_friday_lifetime_cta_alpha",
    )

    TrackScreenViewed("Premium Special Event Screen - Viewed")

    // testTagsAsResourceId exposes testTag values such as paywall.close as resource IDs to UI
    // Automator-style tests for everything under the scaffold.
    Scaffold(
        modifier = Modifier.semantics(mergeDescendants = false) { testTagsAsResourceId = true },
        topBar = { TopBar(onBackClicked) },
        containerColor = AppTheme.colorScheme.screenBackground(),
        snackbarHost = { SnackbarHost(hostState) },
        content = { paddings ->
            Content(
                showOfferParts = hasOffer,
                onPurchaseClicked = onPurchaseClicked,
                animationsEnabled = animationsEnabled,
                displayPriceList = displayPriceList,
                onShowPricesExpand = { showOfferParts.value = true },
                onHidePrices = { showOfferParts.value = false },
                ctaAlpha = ctaAlpha,
                onRestoreClicked = onRestoreClicked,
                onTermsClicked = onTermsClicked,
                onOthersClicked = onOthersClicked,
                paddings = paddings,
            )
        },
    )
}

/**
 * The empty title leaves only the close icon in the bar, and that icon carries the paywall.close
 * test tag.
 */
@Composable
private fun TopBar(
    onBackClicked: () -> Unit
) {
    screenTopBar(
        title = "",
        navigationIcon = { CloseButton(onBackClicked) },
    )
}

@Composable
private fun CloseButton(onBackClicked: () -> Unit) {
    closeNavigationIcon(
        modifier = Modifier.testTag("paywall.close"),
        onClick = onBackClicked,
    )
}

@Composable
private fun SnackbarHost(
    stateHolder: SnackbarStateHolder
) {
    showSnackbarHost(stateHolder)
}

@Composable
private fun Content(
    showOfferParts: Boolean,
    onPurchaseClicked: () -> Unit,
    animationsEnabled: Boolean,
    displayPriceList: List<String>,
    onShowPricesExpand: () -> Unit,
    onHidePrices: () -> Unit,
    ctaAlpha: Float,
    onRestoreClicked: () -> Unit,
    onTermsClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    paddings: PaddingValues,
) {
    Column(
        modifier = Modifier
            .padding(paddings)
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // weight(1f) gives this scrolling column all the height left after the button and footer
        // row, keeping those pinned to the bottom while long text scrolls.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(StringRes.lifetimeOfferTitle),
                color = AppTheme.colorScheme.textPrimary(),
                style = AppTheme.typography.headline,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
                textAlign = TextAlign.Center,
            )

            BlackFridayLifetimeHero(
                isEnabled = animationsEnabled,
                modifier = Modifier.padding(vertical = 8.dp),
            )
            // onLanded sets the shared state true and onDiscountComplete sets it false, so the
            // button can fade back out and disable after it was shown; showOffer receives the
            // animation flag, not the revealed state.
            BlackFridayGiantPrice(
                prices = displayPriceList,
                showOffer = animationsEnabled,
                onLanded = onShowPricesExpand,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
                onDiscountComplete = onHidePrices,
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = stringResource(StringRes.lifetimeOfferDescriptionLine1) + "\n" + stringResource(StringRes.lifetimeOfferDescriptionLine2),
                color = AppTheme.colorScheme.textPrimary(),
                style = AppTheme.typography.headline,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp),
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = stringResource(StringRes.lifetimeOfferNote),
                color = AppTheme.colorScheme.textSecondary(),
                style = AppTheme.typography.footnote,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp),
                textAlign = TextAlign.Center,
            )
        }

        // Enabled and alpha follow the same state, but alpha lags by the 500 ms tween; with
        // animations off and a price present, animateFloatAsState starts at its first target of
        // 1f, so there is no fade.
        premiumButton(
            text = stringResource(StringRes.purchaseButton),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .alpha(ctaAlpha),
            enabled = showOfferParts,
            onClick = { onPurchaseTapped(showOfferParts, onPurchaseClicked) },
        )

        // Each link gets weight 1f, so the row splits its width into equal thirds regardless of
        // text length.
        Row(
            modifier = Modifier.padding(start = 24.dp, end = 24.dp, bottom = 10.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            clickableText(
                text = stringResource(StringRes.restorePurchases),
                modifier = Modifier.weight(1f),
                onClick = onRestoreClicked,
            )
            clickableText(
                text = stringResource(StringRes.termsOfUse),
                modifier = Modifier.weight(1f),
                onClick = { onTermsTapped(onTermsClicked) },
            )
            clickableText(
                text = stringResource(StringRes.otherPlans),
                modifier = Modifier.weight(1f),
                onClick = onOthersClicked,
            )
        }
    }
}

/**
 * hasOffer is the value captured when the click lambda was built in the last composition,
 * repeating the button's enabled check as a second guard.
 */
private fun onPurchaseTapped(
    hasOffer: Boolean,
    onPurchaseClicked: () -> Unit
) {
    if (!hasOffer) return
    // The event is logged before the callback runs, so it is recorded even if the callback
    // navigates away or throws.
    AnalyticsManager.logEventWithProperty(
        "Premium Screen - Purchase Button Tapped",
        "Origin" to "Premium Special Event Screen",
    )
    onPurchaseClicked()
}

/**
 * Logs the terms event first and then calls the callback; the restore and other-plans links call
 * their callbacks directly with no logging.
 */
private fun onTermsTapped(onTermsClicked: () -> Unit) {
    AnalyticsManager.logEvent("Settings - Terms Touched")
    onTermsClicked()
}
