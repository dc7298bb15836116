package screens

import androidx.compose.runtime.Composable
import app.loading.dots.DualPremiumScreen
import app.premium2.PaywallState
import app.premium2.PlanType
import com.velmerel.managers.SnackbarStateHolder

/**
 * The default trial paywall (yearly and monthly plans side by side), in the argument order the
 * older paywall screens pass.
 */
@Composable
fun DefaultPremiumScreen(
    state: PaywallState,
    hostState: SnackbarStateHolder,
    onRestoreClicked: () -> Unit,
    onPurchaseClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    onBackClicked: () -> Unit,
    onTermsClicked: () -> Unit,
    onChangeProduct: (PlanType) -> Unit,
) = DualPremiumScreen(
    state,
    hostState,
    onChangeProduct = onChangeProduct,
    onBackClicked = onBackClicked,
    onRestoreClicked = onRestoreClicked,
    onOthersClicked = onOthersClicked,
    onPurchaseClicked = onPurchaseClicked,
    onTermsClicked = onTermsClicked,
)
