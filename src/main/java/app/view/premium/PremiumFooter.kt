/*
 * Lays out the bottom of a paywall as a centered column: an optional summary slot, the full-width
 * purchase button and a row of three text links. Each control only calls the lambda it is given.
 * The text comes from string resources, and the link style comes from the private FooterLink.
 */
package app.view.premium

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import app.theme.AppTheme
import app.view.components.PremiumButton

/**
 * The bottom of a paywall: an optional price summary, the purchase button, and the restore, other
 * plans and terms links.
 */
@Composable
fun premiumFooter(
    onPurchaseClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    onTermsClicked: () -> Unit,
    purchaseSummary: (@Composable () -> Unit)? = null,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // A null summary draws nothing and adds no 8 dp gap, so the purchase button moves to the
        // top.
        purchaseSummary?.invoke()
        PremiumButton(
            text = stringResource(R.string.purchase_button),
            modifier = Modifier.fillMaxWidth(),
            onClick = onPurchaseClicked,
        )
        // SpaceEvenly spreads the three links with equal gaps at both ends and between them.
        Row(
            horizontalArrangement = Arrangement.SpaceEvenly,
            modifier = Modifier.fillMaxWidth(),
        ) {
            FooterLink(stringResource(R.string.premium_restore), onRestoreClicked)
            FooterLink(stringResource(R.string.other_plans), onOthersClicked)
            FooterLink(stringResource(R.string.legalFooterTerms), onTermsClicked)
        }
    }
}

@Composable
private fun FooterLink(text: String, onClick: () -> Unit) {
    TextButton(onClick = onClick) {
        // Links use caption size in the secondary text color, so they sit visually below the
        // purchase button.
        Text(text = text, style = AppTheme.typography.caption, color = AppTheme.colorScheme.textSecondary)
    }
}
