package paywall

import androidx.compose.runtime.Composable
import app.premium.SalePremiumScreen
import app.premium2.PaywallState
import com.velmerel.managers.SnackbarStateHolder

/**
 * The sale paywall in the argument order the older sale screens pass: snackbar holder first, then
 * the state and the back, restore, others, purchase and banner actions.
 */
@Composable
fun PaywallScreen(
    hostState: SnackbarStateHolder,
    state: PaywallState,
    onBackClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    onPurchaseClicked: () -> Unit,
    onBannerClicked: () -> Unit,
) = SalePremiumScreen(
    state = state,
    hostState = hostState,
    onBackClicked = onBackClicked,
    onRestoreClicked = onRestoreClicked,
    onOthersClicked = onOthersClicked,
    onPurchaseClicked = onPurchaseClicked,
    onTermsClicked = onBannerClicked,
)
