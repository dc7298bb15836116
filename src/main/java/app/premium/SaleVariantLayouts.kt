/*
 * Three creative entry points that each hand hostState, state and the five callbacks to
 * SalePremiumContent in one order. Each therefore renders whatever that single layout renders.
 */
package app.premium

import androidx.compose.runtime.Composable
import app.premium2.PaywallState
import com.velmerel.managers.MessageManager

// The sale paywall's experiment creatives. SaleCarouselManager hands out no creative while its
// carousel is disabled, so these show the default sale layout.

@Composable
fun SaleScratchCardContent(
    hostState: MessageManager,
    state: PaywallState,
    onBackClicked: () -> Unit,
    onPurchaseClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    onTermsClicked: () -> Unit,
) = SalePremiumContent(hostState, state, onBackClicked, onPurchaseClicked, onRestoreClicked, onOthersClicked, onTermsClicked)

/**
 * The arguments are passed by position, so their order must match SalePremiumContent's parameters.
 * Swapping two callbacks of the same type would still compile but wire the wrong button.
 */
@Composable
fun SaleGiantPriceContentFull(
    hostState: MessageManager,
    state: PaywallState,
    onBackClicked: () -> Unit,
    onPurchaseClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    onTermsClicked: () -> Unit,
    isLargeLayout: Boolean,
    elegantTimer: Boolean,
    hideBullets: Boolean = false,
) = SalePremiumContent(hostState, state, onBackClicked, onPurchaseClicked, onRestoreClicked, onOthersClicked, onTermsClicked)

/**
 * Like the two above, this passes the same seven arguments to SalePremiumContent in the same
 * order.
 */
@Composable
fun SaleAspirationalCarouselBody(
    hostState: MessageManager,
    state: PaywallState,
    onBackClicked: () -> Unit,
    onPurchaseClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    onTermsClicked: () -> Unit,
    isLargeLayout: Boolean,
) = SalePremiumContent(hostState, state, onBackClicked, onPurchaseClicked, onRestoreClicked, onOthersClicked, onTermsClicked)
