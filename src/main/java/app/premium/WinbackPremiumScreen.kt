/*
 * Shows a winback paywall in one of two layouts. NewPremiumWinbackScreen picks one. If the gift
 * card is not requested or the sale product has a blank price, it draws a plain screen with two
 * plan chips and a footer. Otherwise it hands off to WinbackGiftCardScreen. That layout runs a
 * timed entrance: a coroutine started on first composition flips boolean states in order, and
 * animated floats derived from them drive alpha, offset and scale through graphicsLayer. Tapping
 * the card opens it early or replays the opening, and the bottom actions ignore taps until they
 * have been revealed.
 */
@file:OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)

package app.premium

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velmerel.managers.SnackbarStateHolder
import app.premium2.PaywallState
import app.premium2.PlanType
import app.resources.R
import app.theme.AppTheme
import app.util.formatPrice
import app.util.isReduceMotionEnabled
import app.view.components.animatedPrimaryButton
import app.view.components.closeNavigationIcon
import app.view.components.footerTextButton
import app.view.components.onboardingTitle
import app.view.components.premiumChip
import app.view.components.primaryButton
import app.view.components.screenTopBar
import app.view.components.showSnackbarHost
import app.view.components.trackEvent
import app.view.components.winbackGiftCard
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Draws the animated gift-card layout, where four flags gate the title, card, card opening and
 * bottom actions, and the purchase and footer callbacks are forwarded from the caller.
 */
@Composable
private fun WinbackGiftCardScreen(
    state: PaywallState,
    discountLabel: String,
    snackbarState: SnackbarStateHolder,
    onBackClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    onPurchaseClicked: () -> Unit,
    onTermsClicked: () -> Unit,
) {
    val context = LocalContext.current
    // Previews and reduced motion show the final state without the entrance sequence
    val secondaryAnimationsImmediate = LocalInspectionMode.current || isReduceMotionEnabled()
    val coroutineScope = rememberCoroutineScope()
    // All four flags start true when motion is immediate, so the screen is in its final state on
    // the first frame and no entrance animation plays.
    var titleShown by remember { mutableStateOf(secondaryAnimationsImmediate) }
    var cardShown by remember { mutableStateOf(secondaryAnimationsImmediate) }
    var secondaryShown by remember { mutableStateOf(secondaryAnimationsImmediate) }
    var bottomShown by remember { mutableStateOf(secondaryAnimationsImmediate) }
    // Holds only the replay coroutine started from a card tap, so that a later tap can cancel a
    // replay that has not finished.
    var transitionJob by remember { mutableStateOf<Job?>(null) }
    val easing = CubicBezierEasing(0.16f, 1f, 0.3f, 1f)

    // Opens the card once and reveals the bottom actions
    fun startTransition() {
        // This guard makes the call idempotent. When the user taps the card before the timed
        // sequence reaches startTransition, the later automatic call returns here instead of
        // restarting anything.
        if (secondaryShown) {
            return
        }
        secondaryShown = true
        // bottomShown is never set back to false, so later replays of the card opening leave the
        // bottom actions and close icon visible.
        bottomShown = true
    }

    // Animates from 0 to 1 when titleShown turns true, starting 100 ms later and taking 600 ms.
    // The title uses the value both as alpha and as the fraction of its upward slide.
    val titleScale by animateFloatAsState(
        targetValue = if (titleShown) 1f else 0f,
        animationSpec = tween(
            durationMillis = 600,
            delayMillis = 100,
            easing = easing,
        ),
        label = "winback_gift_title",
    )
    // A spring with a damping ratio below 1 can overshoot past 1 before settling. This is why the
    // card's alpha is clamped below while its scale is allowed to overshoot.
    val cardScale by animateFloatAsState(
        targetValue = if (cardShown) 1f else 0f,
        animationSpec = spring(
            dampingRatio = 0.7f,
            stiffness = 110f,
        ),
        label = "winback_gift_card",
    )
    // The 600 ms delay counts from the moment bottomShown turns true. In the automatic sequence,
    // startTransition runs at about 2,800 ms, so the bottom area is fully shown at about 4,100 ms.
    val bottomScale by animateFloatAsState(
        targetValue = if (bottomShown) 1f else 0f,
        animationSpec = tween(
            durationMillis = 700,
            delayMillis = 600,
            easing = easing,
        ),
        label = "winback_gift_bottom",
    )

    // Keyed on Unit, so it runs once per entry into composition. The sequence is: the title starts
    // at 0 ms, the card at 400 ms, and the opening plus bottom actions at 2,800 ms, unless a tap
    // already triggered them.
    LaunchedEffect(Unit) {
        if (secondaryAnimationsImmediate) {
            return@LaunchedEffect
        }
        titleShown = true
        delay(400)
        cardShown = true
        delay(2_400)
        startTransition()
    }

    // A product without a period yields an empty string, and joinWithNote then shows the price
    // alone without empty parentheses.
    val annualPeriod = state.annualProduct
        .period
        ?.let { period -> formatPrice(context, period.value, period.unit, R.string.winback_period_format) }
        .orEmpty()
    val salePeriod = state.saleProduct
        .period
        ?.let { period -> formatPrice(context, period.value, period.unit, R.string.winback_period_format) }
        .orEmpty()
    // Both prices go through the same format resource, so the annual and sale lines on the card
    // read alike.
    val annualPriceText = stringResource(R.string.winback_price_format, state.annualProduct.price)
    val salePriceText = stringResource(R.string.winback_price_format, state.saleProduct.price)

    // testTagsAsResourceId exposes the test tags below as resource ids to UI Automator-based
    // tests.
    Scaffold(
        modifier = Modifier.semantics { testTagsAsResourceId = true },
        topBar = {
            screenTopBar(
                title = "",
                navigationIcon = {
                    AnimatedVisibility(
                        visible = bottomShown,
                        enter = fadeIn(
                            tween(
                                durationMillis = 700,
                                delayMillis = 600,
                                easing = easing,
                            ),
                        ),
                    ) {
                        // The close icon fades in with the same 600 ms delay and 700 ms duration
                        // as the bottom area, so both appear together. When bottomShown is already
                        // true on first composition, it is visible from the start.
                        closeNavigationIcon(
                            onClick = onBackClicked,
                            modifier = Modifier.testTag("paywall.close"),
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = AppTheme.colorScheme.background),
            )
        },
        snackbarHost = { showSnackbarHost(snackbarState) },
        containerColor = AppTheme.colorScheme.background,
    ) {
        // Inside this column, the two weighted spacers share the leftover height equally, which
        // centres the title and card vertically above the bottom actions.
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .padding(it)
                .fillMaxSize()
                .padding(start = 24.dp, end = 24.dp, bottom = 10.dp),
        ) {
            Spacer(Modifier.weight(1f))

            Text(
                text = stringResource(R.string.winback_title),
                style = AppTheme.typography.title,
                color = AppTheme.colorScheme.textPrimary,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .padding(horizontal = 6.dp)
                    .graphicsLayer {
                        alpha = titleScale
                        // Slides the title up into place. At titleScale 0 it sits 16 dp lower, at
                        // 0.5 it sits 8 dp lower, and at 1 it is at its layout position.
                        translationY = (1f - titleScale) * 16.dp.toPx()
                    },
            )

            winbackGiftCard(
                stringResource(R.string.winback_gift_title_format, discountLabel),
                stringResource(R.string.gift_card_subtitle_format, stringResource(R.string.gift_card_subtitle_value)),
                stringResource(R.string.winback_sale_title),
                annualPriceText joinWithNote annualPeriod,
                salePriceText joinWithNote salePeriod,
                stringResource(R.string.winback_gift_caption),
                secondaryShown,
                secondaryAnimationsImmediate,
                {
                    // The first tap before the automatic step opens the card right away. Any tap
                    // after that replays the opening.
                    if (!secondaryShown) {
                        startTransition()
                    } else {
                        // Replays the opening of the card
                        transitionJob?.cancel()
                        // Setting secondaryShown to false and then back to true after 450 ms makes
                        // the card show its opening again. The job lives in the composition's
                        // scope, so it is cancelled if the screen leaves composition.
                        transitionJob = coroutineScope.launch {
                            secondaryShown = false
                            delay(450)
                            startTransition()
                        }
                    }
                },
                Modifier
                    .testTag("winbackGiftCard")
                    .padding(start = 12.dp, top = 56.dp, end = 12.dp)
                    .graphicsLayer {
                        // Maps the animation onto a scale range of 0.7 to 1. For example,
                        // cardScale 0 gives 0.7, 0.5 gives 0.85, 1 gives 1.0, and a spring
                        // overshoot of 1.1 gives 1.03.
                        val scale = cardScale * 0.3f + 0.7f
                        scaleX = scale
                        scaleY = scale
                        // Clamped because the spring can exceed 1 and alpha must stay within 0 to
                        // 1.
                        alpha = cardScale.coerceIn(0f, 1f)
                    },
            )

            Spacer(Modifier.weight(1f))

            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp),
                modifier = Modifier.graphicsLayer {
                    // Alpha 0 in graphicsLayer hides the area but does not stop it from receiving
                    // touches, which is why the footer callbacks below check bottomShown
                    // themselves.
                    alpha = bottomScale
                    // The bottom area starts 18 dp lower and rises as bottomScale goes from 0 to
                    // 1, for example 9 dp lower at 0.5.
                    translationY = (1f - bottomScale) * 18.dp.toPx()
                },
            ) {
                // With immediate motion, the plain primaryButton is used instead of the animated
                // variant. Both receive the same label, width, bottomShown flag and callback.
                if (secondaryAnimationsImmediate) {
                    primaryButton(
                        stringResource(R.string.winback_button),
                        Modifier.fillMaxWidth(),
                        bottomShown,
                        onPurchaseClicked,
                    )
                } else {
                    animatedPrimaryButton(
                        stringResource(R.string.winback_button),
                        Modifier.fillMaxWidth(),
                        bottomShown,
                        onPurchaseClicked,
                    )
                }

                // Each footer button takes an equal third of the row through weight(1f).
                Row(horizontalArrangement = Arrangement.Center) {
                    // The three footer buttons forward their callbacks only once bottomShown is
                    // true, so taps on the still-invisible area before the reveal do nothing.
                    footerTextButton(
                        text = stringResource(R.string.restore_purchases),
                        modifier = Modifier.weight(1f),
                        onClick = {
                            if (bottomShown) {
                                onRestoreClicked()
                            }
                        },
                    )
                    footerTextButton(
                        text = stringResource(R.string.terms_of_use),
                        modifier = Modifier.weight(1f),
                        onClick = {
                            if (bottomShown) {
                                onTermsClicked()
                            }
                        },
                    )
                    footerTextButton(
                        text = stringResource(R.string.other_plans),
                        modifier = Modifier.weight(1f),
                        onClick = {
                            if (bottomShown) {
                                onOthersClicked()
                            }
                        },
                    )
                }
            }
        }
    }
}

/**
 * Appends a non-empty note in parentheses, so "A" joinWithNote "B" gives "A (B)". An empty note
 * returns the receiver unchanged.
 */
private infix fun String.joinWithNote(note: String): String {
    if (note.isEmpty()) {
        return this
    }
    return "$this ($note)"
}

@Composable
fun NewPremiumWinbackScreen(
    state: PaywallState,
    snackbarState: SnackbarStateHolder = remember { SnackbarStateHolder(SnackbarHostState()) },
    showGiftCard: Boolean = false,
    onChangeProduct: (PlanType) -> Unit,
    onBackClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    onPurchaseClicked: () -> Unit,
    onTermsClicked: () -> Unit,
) {
    val context = LocalContext.current
    val discount = when (listOf("vocabulary", "silbo").contains("facts")) {
        true -> "50%"
        else -> "25%"
    }
    trackEvent("Winback Premium Screen - Viewed")

    // The plain layout is used when the gift card is not requested or the sale product has a blank
    // price to show. Otherwise the code falls through to the gift-card layout below.
    if (!showGiftCard || state.saleProduct.price.isBlank() || discount.isEmpty()) {
        Scaffold(
            modifier = Modifier.semantics { testTagsAsResourceId = true },
            topBar = {
                screenTopBar(
                    title = "",
                    navigationIcon = {
                        closeNavigationIcon(
                            onClick = onBackClicked,
                            modifier = Modifier.testTag("paywall.close"),
                        )
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = AppTheme.colorScheme.background),
                )
            },
            snackbarHost = { showSnackbarHost(snackbarState) },
            containerColor = AppTheme.colorScheme.background,
        ) {
            // This layout has no entrance animation. The close icon and footer are active
            // immediately.
            Column(
                modifier = Modifier
                    .padding(it)
                    .fillMaxSize()
                    .padding(start = 24.dp, end = 24.dp, bottom = 10.dp),
            ) {
                // The weighted, scrollable middle column takes the height left over by the footer.
                // The footer therefore stays pinned at the bottom while the header, badge and
                // chips scroll on small screens.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .verticalScroll(rememberScrollState()),
                ) {
                    Image(
                        painterResource(R.drawable.img_premium_header),
                        "Premium",
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.CenterHorizontally),
                    )
                    // An end of Offset.Infinite is resolved to the drawn size, so the gradient
                    // runs from the top-left to the bottom-right corner of the badge.
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(16.dp))
                            .background(
                                brush = Brush.linearGradient(
                                    colors = listOf(
                                        AppTheme.colorScheme.gradientStart,
                                        AppTheme.colorScheme.gradientEnd,
                                    ),
                                    start = Offset(0f, 0f),
                                    end = Offset.Infinite,
                                ),
                            )
                            .padding(vertical = 2.dp, horizontal = 8.dp)
                            .align(Alignment.CenterHorizontally),
                    ) {
                        Text(
                            text = stringResource(R.string.winback_title),
                            style = AppTheme.typography.badge,
                            color = if (listOf("motivation", "biblewidgets").contains("facts")) {
                                AppTheme.colorScheme.onGradientAlt
                            } else {
                                AppTheme.colorScheme.onGradient
                            },
                        )
                    }
                    onboardingTitle(discount)
                    Spacer(Modifier.weight(1f))
                    // The two chips share the row width equally through their weight(1f)
                    // modifiers, with 12 dp between them.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier
                            .padding(vertical = 10.dp)
                            .fillMaxHeight(),
                    ) {
                        val formattedAnnualPrice = state.annualProduct.period
                            ?.let { period -> formatPrice(context, period.value, period.unit, R.string.winback_period_format) }
                            .orEmpty()
                        // A chip is marked selected only when state.selectedPlan matches its plan.
                        // A tap reports that plan through onChangeProduct and does not change the
                        // state here, so the caller must supply updated state for the selection to
                        // move.
                        premiumChip(
                            modifier = Modifier
                                .weight(1f)
                                .align(Alignment.CenterVertically),
                            contentModifier = Modifier.padding(vertical = 23.dp, horizontal = 2.dp),
                            title = stringResource(R.string.winback_annual_title),
                            price = stringResource(R.string.winback_price_format, state.annualProduct.price),
                            subtitle = formattedAnnualPrice,
                            selected = state.selectedPlan == PlanType.anual,
                            onClick = { onChangeProduct(PlanType.anual) },
                            outlined = false,
                            highlighted = true,
                        )

                        val formattedSalePrice = state.saleProduct.period
                            ?.let { period -> formatPrice(context, period.value, period.unit, R.string.winback_period_format) }
                            .orEmpty()
                        premiumChip(
                            modifier = Modifier
                                .weight(1f)
                                .align(Alignment.CenterVertically),
                            contentModifier = Modifier.padding(vertical = 23.dp, horizontal = 2.dp),
                            title = stringResource(R.string.winback_sale_title),
                            price = stringResource(R.string.winback_price_format, state.saleProduct.price),
                            subtitle = formattedSalePrice,
                            selected = state.selectedPlan == PlanType.sale,
                            onClick = { onChangeProduct(PlanType.sale) },
                        )
                    }
                    Spacer(Modifier.weight(1f))
                }

                // Uses the same button label as the gift-card layout, and the footer receives the
                // caller's callbacks unchanged.
                premiumFooter(
                    title = stringResource(R.string.winback_button),
                    onPurchaseClicked = onPurchaseClicked,
                    onRestoreClicked = onRestoreClicked,
                    onOthersClicked = onOthersClicked,
                    onTermsClicked = onTermsClicked,
                )
            }
        }
        // Returning here keeps the gift-card layout from also being composed in the same pass.
        return
    }

    // Reached only when the gift card is requested and the sale product has a non-blank price.
    WinbackGiftCardScreen(
        state = state,
        discountLabel = discount,
        snackbarState = snackbarState,
        onBackClicked = onBackClicked,
        onRestoreClicked = onRestoreClicked,
        onOthersClicked = onOthersClicked,
        onPurchaseClicked = onPurchaseClicked,
        onTermsClicked = onTermsClicked,
    )
}
