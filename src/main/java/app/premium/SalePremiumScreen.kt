/*
 * Renders the sale paywall: SalePremiumScreen picks a layout from the SaleVariant and falls back
 * to the default layout when no variant is given. The default layout works out a discount percent
 * from the two offers' price amounts, picks a subtitle, and hands it, along with
 * whitespace-stripped price strings, to a shared body inside a Scaffold. Whether the discount is
 * shown controls both the header style and how far down the body starts. The body puts a scrolling
 * area (badge or icon, subtitle, benefit bullets) above a fixed footer holding the price
 * comparison, the purchase button and three text links. Purchase and terms taps log an analytics
 * event before calling the caller's callback.
 */
package app.premium

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.velmerel.managers.MessageManager
import com.velmerel.managers.AnalyticsManager
import app.resources.R
import app.view.components.PremiumTopAppBar
import app.view.components.closeNavigationIcon
import app.view.components.showSnackbarHost
import app.view.components.SaleDiscountHero
import app.view.components.PremiumBulletItem
import app.view.components.PrimaryButton
import app.view.components.TextLinkButton
import app.theme.AppTheme
import app.onboarding.formatPriceYear
import app.utils.isCompactLayout
import app.extensions.rangeOf
import app.premium3.SaleVariant
import app.premium2.PaywallState
import kotlin.math.roundToInt

/**
 * Screen entry point; only the variant decides which layout is composed, and every layout gets the
 * same host state, paywall state and callbacks.
 */
@Composable
fun SalePremiumScreen(
    state: PaywallState,
    hostState: MessageManager,
    onBackClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    onPurchaseClicked: () -> Unit,
    onTermsClicked: () -> Unit,
    variant: SaleVariant? = null,
    checkedOff: Boolean = false
) {
    when (variant) {
        // Each branch passes the arguments positionally, so their order must match the target
        // function's parameter order.
        SaleVariant.Scratch -> SaleScratchCardContent(
            hostState, state, onBackClicked, onPurchaseClicked,
            onRestoreClicked, onOthersClicked, onTermsClicked
        )
        // The boolean after the callbacks is true when the layout is not compact, as reported by
        // isCompactLayout.
        SaleVariant.GiantPrice -> SaleGiantPriceContentFull(
            hostState, state, onBackClicked, onPurchaseClicked,
            onRestoreClicked, onOthersClicked, onTermsClicked,
            !isCompactLayout(),
            listOf("vocabulary", "silbo").contains("facts")
        )
        // Shares the GiantPrice content function but passes elegantTimer and hideBullets by name.
        SaleVariant.GiantPriceNoBullets -> SaleGiantPriceContentFull(
            hostState, state, onBackClicked, onPurchaseClicked,
            onRestoreClicked, onOthersClicked, onTermsClicked,
            !isCompactLayout(),
            elegantTimer = false,
            hideBullets = true
        )
        SaleVariant.Aspirational -> SaleAspirationalCarouselBody(
            hostState, state, onBackClicked, onPurchaseClicked,
            onRestoreClicked, onOthersClicked, onTermsClicked,
            !isCompactLayout()
        )
        // Only the default layout receives checkedOff, so that flag has no effect on any named
        // variant.
        null -> SalePremiumContent(
            hostState = hostState,
            state = state,
            onBackClicked = onBackClicked,
            onPurchaseClicked = onPurchaseClicked,
            onRestoreClicked = onRestoreClicked,
            onOthersClicked = onOthersClicked,
            onTermsClicked = onTermsClicked,
            checkedOff = checkedOff
        )
    }
}

// ── Percent helper ─────────────────────────────────────────────────────────────

// Percentage saved by the sale price over the regular price, or null when it is not a real discount.
fun calculateDiscountPercent(state: PaywallState): Int? {
    // A price amount that does not parse as a Double, such as a comma-decimal string like "29,99",
    // makes the result null, and no percent is shown.
    val original = state.regularOffer.priceAmount.toDoubleOrNull() ?: return null
    val discounted = state.saleOffer.priceAmount.toDoubleOrNull() ?: return null
    // Zero or negative prices, and a sale price equal to or above the regular price, give null
    // rather than a 0% or negative discount.
    if (original <= 0.0 || discounted <= 0.0 || discounted >= original) return null
    // Rounds to the nearest whole percent, e.g. regular 59.99 and sale 29.99 give (1 - 0.49992) *
    // 100 = 50.008, which becomes 50.
    return ((1.0 - discounted / original) * 100.0).roundToInt()
}

// ── Default Sale layout ────────────────────────────────────────────────────────

@Composable
fun SalePremiumContent(
    hostState: MessageManager,
    state: PaywallState,
    onBackClicked: () -> Unit,
    onPurchaseClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    onTermsClicked: () -> Unit,
    checkedOff: Boolean = false
) {
    // Passed into the body so the price comparison string can be read with getString.
    val context = LocalContext.current
    // Removes every whitespace match, so "€ 29.99" becomes "€29.99"; remember has no key, so the
    // value is computed once for this composition and is not recomputed when state changes.
    val salePrice = remember {
        Regex("\\s+").replace(state.saleOffer.formattedPrice, "")
    }
    val regularPrice = remember {
        Regex("\\s+").replace(state.regularOffer.formattedPrice, "")
    }
    val iconSize = 75.dp

    // Starts as the real discount percent or null; checkedOff then forces it to null, which drops
    // the subtitle to the plain sale_subtitle.
    var cohortDiscount = calculateDiscountPercent(state)
    if (checkedOff) cohortDiscount = null
    val pct = if (listOf("vocabulary", "silbo", "biblewidgets").contains("facts")) cohortDiscount else null
    val showDiscount = pct != null
    // Picks the title when the badge is shown, the discount subtitle with the percent (e.g. "50%")
    // when only a discount exists, and otherwise the plain subtitle.
    val subtitle: String = when {
        showDiscount -> stringResource(R.string.sale_title)
        cohortDiscount != null -> stringResource(R.string.sale_subtitle_discount, "$cohortDiscount%")
        else -> stringResource(R.string.sale_subtitle)
    }

    // isTraversalGroup makes accessibility services read the scaffold's content as one group.
    Scaffold(
        modifier = Modifier.semantics { isTraversalGroup = true },
        topBar = { SalePremiumHeader(showDiscount, onBackClicked) },
        snackbarHost = { SalePremiumSnackbar(hostState) },
        containerColor = AppTheme.colors.background
    ) { paddingValues ->
        SalePremiumBody(
            isDiscounted = showDiscount,
            showHero = false,
            heroDiscount = null,
            pct = pct,
            iconSize = iconSize,
            subtitle = subtitle,
            state = state,
            onPurchaseClicked = onPurchaseClicked,
            context = context,
            regularPrice = regularPrice,
            salePrice = salePrice,
            onRestoreClicked = onRestoreClicked,
            onTermsClicked = onTermsClicked,
            onOthersClicked = onOthersClicked,
            paddingValues = paddingValues
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SalePremiumHeader(isDiscounted: Boolean, onBackClicked: () -> Unit) {
    // With the discount shown the header has no title and a transparent background.
    val titleText = if (isDiscounted) "" else stringResource(R.string.sale_title)
    // Keeps the same background colour as the screen when not discounted, so the bar blends in.
    val containerColor = if (isDiscounted) Color.Transparent else AppTheme.colors.background
    PremiumTopAppBar(
        titleText,
        navigationIcon = { SalePremiumCloseButton(onClick = onBackClicked) },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = containerColor)
    )
}

/**
 * The test tag "paywall.close" lets UI tests find the close button.
 */
@Composable
private fun SalePremiumCloseButton(onClick: () -> Unit) {
    closeNavigationIcon(Modifier.testTag("paywall.close"), onClick = { onClick() })
}

@Composable
private fun SalePremiumSnackbar(hostState: MessageManager) {
    // Hands the message manager to the shared snackbar host so messages appear over this screen.
    showSnackbarHost(hostState)
}

// ── Shared body layout ─────────────────────────────────────────────────────────

@Composable
private fun SalePremiumBody(
    isDiscounted: Boolean,
    showHero: Boolean,
    heroDiscount: Int?,
    pct: Int?,
    iconSize: Dp,
    subtitle: String,
    state: PaywallState,
    onPurchaseClicked: () -> Unit,
    context: Context,
    regularPrice: String,
    salePrice: String,
    onRestoreClicked: () -> Unit,
    onTermsClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    paddingValues: PaddingValues
) {
    // Start and end padding depend on layout direction, so right-to-left locales keep the same
    // insets as left-to-right ones, mirrored.
    val layoutDirection = LocalLayoutDirection.current
    val startPadding = paddingValues.calculateStartPadding(layoutDirection)
    val endPadding = paddingValues.calculateEndPadding(layoutDirection)
    // The transparent header lets the content start right below the status bar.
    val topPadding = if (isDiscounted) {
        // Uses only the status bar inset instead of the scaffold's top padding, which would
        // otherwise leave a gap the height of the top bar.
        WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
    } else {
        paddingValues.calculateTopPadding()
    }

    Column(
        modifier = Modifier
            .padding(
                start = startPadding,
                top = topPadding,
                end = endPadding,
                bottom = paddingValues.calculateBottomPadding()
            )
            .fillMaxSize()
    ) {
        if (showHero) {
            // Screens shorter than 700dp get a smaller hero: 8dp top padding and 220dp height,
            // instead of 24dp and 280dp.
            val isSmallScreen = LocalConfiguration.current.screenHeightDp < 700
            SaleDiscountHero(
                stringResource(R.string.sale_discount_title, "$heroDiscount%"),
                stringResource(R.string.sale_discount_subtitle),
                Modifier
                    .fillMaxWidth()
                    .padding(top = if (isSmallScreen) 8.dp else 24.dp)
                    .height((if (isSmallScreen) 220 else 280).dp)
            )
        }

        // Items are spaced 4dp apart with the hero and 12dp without it, which leaves room for the
        // taller hero.
        val contentArrangement = Arrangement.spacedBy((if (showHero) 4 else 12).dp)
        // weight(1f) gives the scrolling area whatever height is left after the footer, so the
        // price and buttons stay on screen while the benefits scroll.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp),
            verticalArrangement = contentArrangement
        ) {
            val premiumIcon = R.drawable.ic_premium
            // A discount badge takes the place of the premium icon whenever a percent is passed
            // in.
            if (pct != null) {
                SaleDiscountBadge(
                    stringResource(R.string.sale_discount_title, "$pct%"),
                    stringResource(R.string.sale_discount_subtitle),
                    Modifier.fillMaxWidth()
                )
            } else if (!listOf("motivation").contains("facts")) {
                // Color.Unspecified keeps the drawable's own colours instead of tinting it.
                Icon(
                    painter = painterResource(premiumIcon),
                    contentDescription = "Premium",
                    modifier = Modifier
                        .size(iconSize)
                        .padding(top = 10.dp)
                        .align(Alignment.CenterHorizontally),
                    tint = Color.Unspecified
                )
            }

            // With the hero shown, 20dp of extra top padding separates the subtitle from the
            // content above it.
            Text(
                text = subtitle,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = if (showHero) 20.dp else 0.dp, bottom = 12.dp),
                color = AppTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.headline
            )

            // Six bullets; the fifth shows the sale offer's price per year, formatted by
            // formatPriceYear from its amount and formatted price.
            val benefits: @Composable () -> Unit = {
                PremiumBulletItem(stringResource(R.string.premium_feature_1))
                PremiumBulletItem(stringResource(R.string.premium_feature_2))
                PremiumBulletItem(stringResource(R.string.premium_feature_3))
                PremiumBulletItem(stringResource(R.string.premium_feature_4))
                PremiumBulletItem(
                    state.saleOffer.priceAmount.formatPriceYear(
                        state.saleOffer.formattedPrice
                    )
                )
                PremiumBulletItem(stringResource(R.string.premium_feature_5))
            }
            // With the hero, the bullets sit in their own centred column with tighter 4dp spacing;
            // otherwise they go straight into the outer column and use its spacing.
            if (showHero) {
                Column(
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    benefits()
                }
            } else {
                benefits()
            }
        }

        // The footer sits outside the scroll area, so it is always visible below it.
        Column(modifier = Modifier.fillMaxWidth()) {
            // The regular price inside the comparison text is struck through.
            val priceText = buildAnnotatedString {
                val text = context.getString(R.string.sale_price_comparison, regularPrice, salePrice)
                // The whole text is first styled in the primary colour, and addStyle then
                // overrides just the regular price's span.
                withStyle(SpanStyle(color = AppTheme.colors.textPrimary)) {
                    append(text)
                }
                // The search matches the whitespace-stripped regularPrice, which is the same
                // string passed into the format call, so a match is expected whenever the template
                // includes it.
                val range = rangeOf(text, regularPrice)
                // A first index of -1 means the regular price was not found in the text, so the
                // comparison is shown without the strike-through.
                if (range.first != -1) {
                    addStyle(
                        SpanStyle(
                            color = AppTheme.colors.textSecondary,
                            textDecoration = TextDecoration.LineThrough
                        ),
                        range.first,
                        range.second
                    )
                }
            }
            Text(
                text = priceText,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 12.dp),
                textAlign = TextAlign.Center,
                style = AppTheme.typography.body
            )

            // Logs the purchase tap with origin "Sale" before handing off to onPurchaseClicked.
            PrimaryButton(
                stringResource(R.string.purchase_button),
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp),
                onClick = {
                    AnalyticsManager.trackEvent("Premium Screen - Purchase Button Tapped", "Origin" to "Sale")
                    onPurchaseClicked()
                }
            )

            // Each of the three links gets weight(1f), so they split the row width equally.
            Row(
                modifier = Modifier.padding(start = 24.dp, end = 24.dp, bottom = 10.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // Restore calls its callback without logging an event, unlike purchase and terms.
                TextLinkButton(
                    stringResource(R.string.restore_purchases),
                    Modifier.weight(1f),
                    onClick = { onRestoreClicked() }
                )
                // Logs the terms tap through sendEvent, not trackEvent, and passes no properties.
                TextLinkButton(
                    stringResource(R.string.terms),
                    Modifier.weight(1f),
                    onClick = {
                        AnalyticsManager.sendEvent("Settings - Terms Touched")
                        onTermsClicked()
                    }
                )
                // Opening other options also calls through without logging.
                TextLinkButton(
                    stringResource(R.string.other_options),
                    Modifier.weight(1f),
                    onClick = { onOthersClicked() }
                )
            }
        }
    }
}
