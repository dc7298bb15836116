/*
 * Renders a special-event paywall that contrasts a struck-through price from the secondary product
 * with a price and discount from the primary product, then offers purchase, restore, terms and
 * other-options actions. Text is derived from the PaywallState each recomposition: whitespace is
 * stripped from prices, and the discount text comes from a stored ProductManager value or the
 * primary description. blackFridayGiantPrice drives the shared contentVisible flag through its
 * onClick and onDone callbacks. That flag, together with a non-blank first price part, decides
 * whether the bottom block fades in and whether purchase is enabled.
 */
package app.premium

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.R
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.ProductManager
import com.velmerel.managers.SnackbarStateHolder
import app.view.components.TrackScreenViewed as ScreenViewedEffect
import app.view.components.closeNavigationIcon
import app.view.components.primaryButton
import components.screenTopBar
import app.view.components.showSnackbarHost
import app.view.components.TextLinkButton as textButton
import app.premium2.PaywallState
import settings.animationsEnabled
import app.theme.AppTheme

/**
 * The callbacks only forward user actions; analytics are logged here just for purchase and terms.
 * animationsDisabled is read once to seed contentVisible, so changing it on later recompositions
 * does not reset that flag.
 */
@Composable
fun SpecialEventPremiumScreen(
    hostState: SnackbarStateHolder,
    state: PaywallState,
    onBackClicked: () -> Unit,
    onPurchaseClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    onTermsClicked: () -> Unit,
    animationsDisabled: Boolean = !animationsEnabled(),
) {
    val context = LocalContext.current
    // The regex is remembered so it is compiled once per composition entry, not on every
    // recomposition.
    val whitespaceRegex = remember { "\\s+".toRegex() }
    val primaryProduct = state.primary
    // A blank primary title falls back to the subtitle, so the displayed title is empty only when
    // both are blank.
    val displayTitle = primaryProduct.title.ifBlank { primaryProduct.subtitle }
    // Every whitespace run is removed, not just trimmed, so "12,99 €" becomes "12,99€" and stays
    // on one line in the price sentence.
    val titleWithoutEmoji = displayTitle.replace(whitespaceRegex, "")
    val priceKey = primaryProduct.price
    // Uses the stored numeric value only when it parses and the primary title is set
    val discountText = remember(priceKey, primaryProduct.title, primaryProduct.description) {
        ProductManager.getMicroIntroPref(state.primary.price)
            .takeIf { it.toIntOrNull() != null && state.primary.title.isNotBlank() }
            ?: state.primary.description
    }
    // The secondary description is the struck-through reference price and also feeds
    // buildPriceParts; its whitespace is stripped the same way.
    val purchaseTitle = state.secondary.description.replace(whitespaceRegex, "")

    // The parts are recomputed only when one of these four strings changes. The first element is
    // checked below to decide whether any discount content is shown.
    val priceParts = remember(purchaseTitle, state.secondary.title, titleWithoutEmoji, discountText) {
        buildPriceParts(
            purchaseTitle,
            state.secondary.title,
            titleWithoutEmoji,
            discountText,
        )
    }

    // The remember has no key, so this is the initial value only. With animations enabled it
    // starts true. With them disabled it starts false until blackFridayGiantPrice calls onClick,
    // and onDone sets it back to false.
    val contentVisible = remember {
        mutableStateOf(!animationsDisabled)
    }
    // A missing or blank first part counts as no discount. For example, an empty priceParts gives
    // firstOrNull() == null, then "", so this is false even while contentVisible is true.
    val discountAvailable = contentVisible.value &&
            (priceParts.firstOrNull() ?: "").isNotBlank()
    // The alpha moves between 0 and 1 over 500 ms whenever discountAvailable flips, so the bottom
    // block fades rather than appearing or disappearing abruptly.
    val bottomContentAlpha by animateFloatAsState(
        targetValue = if (discountAvailable) 1f else 0f,
        animationSpec = tween(durationMillis = 500),
        label = "special_event_bottom_alpha"
    )
    val composition by rememberLottieComposition(
        spec = LottieCompositionSpec.RawRes(R.raw.special_event_animation)
    )
    val lottieProgress by animateLottieCompositionAsState(
        composition,
        iterations = LottieConstants.IterateForever,
    )
    // Runs the shared screen-viewed effect with this screen's fixed name so the view is reported
    // to analytics.
    ScreenViewedEffect("Premium Special Event Screen - Viewed")

    // testTagsAsResourceId exposes the testTag values, such as "paywall.close", as resource ids
    // for UI tests.
    Scaffold(
        modifier = Modifier.semantics { testTagsAsResourceId = true },
        topBar = {
            screenTopBar(
                title = "",
                navigationIcon = {
                    val closeTag = "paywall.close"
                    closeNavigationIcon(
                        modifier = Modifier.testTag(closeTag),
                        onClick = { onBackClicked() },
                    )
                },
            )
        },
        snackbarHost = { showSnackbarHost(hostState) },
        containerColor = AppTheme.colorScheme.background,
        content = { paddingValues ->
            Column(
                Modifier
                    .padding(paddingValues)
                    .fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource(R.string.special_event_title),
                    style = AppTheme.typography.headline,
                    textAlign = TextAlign.Center,
                    color = AppTheme.colorScheme.onBackground,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp),
                )
                // The weighted box takes all vertical space left over by the title, the giant
                // price, the spacer, the bottom block and the link row.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center,
                ) {
                    // The percent comes from the secondary title and the chosen discount text. A
                    // null result gives an empty label. toInt() drops any fraction, so 33.7 is
                    // shown as "33%".
                    val discountPercent = calculateDiscountPercent(state.secondary.title, discountText)
                    val buttonLabel = discountPercent?.let {
                        stringResource(R.string.special_event_discount, "${it.toInt()}%")
                    }
                        .orEmpty()
                    buttonText(buttonLabel)
                }
                // This composable is the only writer of contentVisible after the first
                // composition, and so it controls when the purchase block is shown.
                blackFridayGiantPrice(
                    prices = priceParts,
                    animationsDisabled = animationsDisabled,
                    onClick = { contentVisible.value = true },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp),
                    onDone = { contentVisible.value = false },
                )
                Spacer(modifier = Modifier.height(40.dp))
                // At alpha 0 this column still takes its layout space and still receives touches,
                // so visibility alone does not block purchase.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .alpha(bottomContentAlpha),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top,
                ) {
                    // Old price is struck through between the new price and the surrounding text
                    val priceText = buildAnnotatedString {
                        withStyle(SpanStyle(color = AppTheme.colorScheme.onBackground)) {
                            append(context.getString(R.string.special_event_price_prefix))
                        }
                        // Plain spaces separate the four styled segments, because the price
                        // strings themselves have no surrounding whitespace.
                        append(" ")
                        withStyle(
                            SpanStyle(
                                color = AppTheme.colorScheme.secondaryText,
                                textDecoration = TextDecoration.LineThrough,
                            )
                        ) {
                            append(purchaseTitle)
                        }
                        append(" ")
                        withStyle(SpanStyle(color = AppTheme.colorScheme.onBackground)) {
                            append(titleWithoutEmoji)
                        }
                        append(" ")
                        withStyle(SpanStyle(color = AppTheme.colorScheme.onBackground)) {
                            append(context.getString(R.string.special_event_price_suffix))
                        }
                    }
                    Text(
                        text = priceText,
                        style = AppTheme.typography.body,
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 24.dp, vertical = 12.dp),
                    )
                    // discountAvailable is passed as the button's third argument, so the button
                    // tracks the same condition as the fade.
                    primaryButton(
                        stringResource(R.string.special_event_purchase),
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 24.dp),
                        discountAvailable,
                        {
                            // The check is repeated inside the click handler because the column
                            // can be fully transparent yet still touchable. A tap while no
                            // discount is available then logs nothing and does not purchase.
                            if (discountAvailable) {
                                AnalyticsManager.trackEvent(
                                    "Premium Screen - Purchase Button Tapped",
                                    "Origin" to "Premium Special Event Screen",
                                )
                                onPurchaseClicked()
                            }
                        },
                    )
                }
                // The three links share the row equally through weight(1f), whatever the length of
                // their labels.
                Row(
                    modifier = Modifier.padding(start = 24.dp, end = 24.dp, bottom = 10.dp),
                    horizontalArrangement = Arrangement.Center,
                ) {
                    textButton(
                        stringResource(R.string.restore),
                        Modifier.weight(1f),
                        onClick = {
                            onRestoreClicked()
                        },
                    )
                    // Only the terms link logs an analytics event before it forwards the click;
                    // restore and others just call their callbacks.
                    textButton(
                        stringResource(R.string.terms),
                        Modifier.weight(1f),
                        onClick = {
                            AnalyticsManager.logEvent("Settings - Terms Touched")
                            onTermsClicked()
                        },
                    )
                    textButton(
                        stringResource(R.string.others),
                        Modifier.weight(1f),
                        onClick = {
                            onOthersClicked()
                        },
                    )
                }
            }
        },
    )
}
