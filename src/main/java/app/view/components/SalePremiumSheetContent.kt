/*
 * Lays out the sale sheet as a single column and hands every button to the caller's lambdas, with
 * the purchase state coming in through PaywallState. A side effect watches the purchase event and
 * reports a success back through onSuccessAnimationFinish.
 */
package app.view.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.R
import app.premium2.PaywallState
import app.theme.AppTheme
import purchase.PurchaseResult

/**
 * The content of the sale sheet: title, the sale price, the purchase button ([onStartPurchase]),
 * restore ([onDismiss]) and close ([onExit]). A successful purchase calls
 * [onSuccessAnimationFinish].
 */
@Composable
fun SalePremiumBottomSheet(
    onExit: () -> Unit,
    onStartPurchase: () -> Unit,
    onDismiss: () -> Unit,
    onTrialToggleClick: () -> Unit,
    onSuccessAnimationFinish: () -> Unit,
    state: PaywallState,
) {
    // The effect is keyed on the purchase event. It runs on first composition and again each time
    // a different event arrives. A null event, or any result other than Success, calls nothing.
    LaunchedEffect(state.purchaseEvent) {
        if (state.purchaseEvent?.peekContent() == PurchaseResult.Success) onSuccessAnimationFinish()
    }
    Column(
        modifier = Modifier.fillMaxWidth().padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            text = stringResource(R.string.sale_title),
            modifier = Modifier.fillMaxWidth(),
            color = AppTheme.colorScheme.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.title,
        )
        // An empty or blank sale price hides this line rather than leaving an empty gap.
        if (state.sale.price.isNotBlank()) {
            Text(
                text = state.sale.price,
                modifier = Modifier.fillMaxWidth(),
                color = AppTheme.colorScheme.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.title,
            )
        }
        // The button is disabled while isLoading is true, so a tap during loading cannot call
        // onStartPurchase again.
        PrimaryButton(
            text = stringResource(R.string.purchase_button),
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.isLoading,
            onClick = onStartPurchase,
        )
        TextButton(onClick = onDismiss, modifier = Modifier.align(Alignment.CenterHorizontally)) {
            Text(stringResource(R.string.premium_restore))
        }
        // Each text button is centred by its own align, since the column itself leaves its
        // children at the start edge.
        TextButton(onClick = onExit, modifier = Modifier.align(Alignment.CenterHorizontally)) {
            Text(stringResource(R.string.cancel))
        }
    }
}
