/*
 * Shows a sale paywall driven by NewYearSaleState, with messages shown through the controller's
 * snackbar host. The screen keeps no state of its own: it draws the product from viewState and
 * forwards every tap to a callback. The continue button checks isProductLegal at tap time and
 * calls either the purchase callback or the not-legal callback.
 */
package newyearsale

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppTheme
import app.view.components.PrimaryButton
import app.view.components.TextLinkButton
import app.view.components.showSnackbarHost
import com.velmerel.facts.R
import com.velmerel.managers.SnackbarController
import helpers.isProductLegal

/**
 * The New Year sale: the special-event yearly plan and its price, a button that buys it, and
 * links to restore or to the other plans. [onNotLegal] runs when the plan is tapped while the
 * product can not be sold.
 */
@Composable
fun NewYearSaleScreen(
    snackbarController: SnackbarController,
    viewState: NewYearSaleState,
    closeScreen: () -> Unit,
    onOptionSelected: () -> Unit,
    onRestoreTouch: () -> Unit,
    onOthersTouch: () -> Unit,
    onNotLegal: () -> Unit,
) {
    val colors = AppTheme.colorScheme
    Scaffold(
        snackbarHost = { showSnackbarHost(snackbarController) },
        containerColor = colors.background,
    ) { padding ->
        Column(
            modifier = Modifier.padding(padding).fillMaxSize().padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The Row with End arrangement places the lone close button at the top right.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                IconButton(onClick = closeScreen) {
                    Icon(painterResource(R.drawable.ic_close), contentDescription = null, tint = colors.primary)
                }
            }
            Text(
                stringResource(R.string.premium_sale_banner_text),
                color = colors.primary,
                fontSize = 26.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
            // When the product is null, no price line is drawn and the banner title stands alone.
            viewState.product?.let { product ->
                Text(product.price, color = colors.primary, fontSize = 22.sp, fontWeight = FontWeight.SemiBold)
            }
            // The weighted spacer pushes the button and links to the bottom of the column, and
            // spacedBy still adds its 16dp gap on both sides of it.
            Spacer(modifier = Modifier.weight(1f))
            // The legality check runs on every tap against the current viewState, so a product
            // that changes after composition is judged as it is at tap time.
            PrimaryButton(
                text = stringResource(R.string.continue1),
                modifier = Modifier.fillMaxWidth(),
                onClick = { if (isProductLegal(viewState.product)) onOptionSelected() else onNotLegal() },
            )
            // Both links take weight 1f, so they split the row's width equally.
            Row(horizontalArrangement = Arrangement.Center) {
                TextLinkButton(stringResource(R.string.restore), Modifier.weight(1f), onRestoreTouch)
                TextLinkButton(stringResource(R.string.other_options), Modifier.weight(1f), onOthersTouch)
            }
        }
    }
}
