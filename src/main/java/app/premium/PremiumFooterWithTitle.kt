/*
 * Lays out the bottom of a paywall: a full-width purchase button above a row of three text links.
 * Each link calls its own callback directly, and the footer keeps no state.
 */
package app.premium

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.R
import app.view.components.PrimaryButton
import app.view.components.footerTextButton

/** The bottom of a paywall: the purchase button labelled [title], then the restore, terms and other plans links. */
@Composable
fun premiumFooter(
    title: String,
    onPurchaseClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    onTermsClicked: () -> Unit,
) {
    // 24.dp at the sides and 16.dp above and below, with 8.dp between the button and the link row.
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        PrimaryButton(text = title, modifier = Modifier.fillMaxWidth(), onClick = onPurchaseClicked)
        // Each link has weight 1f, so the three split the row equally whatever their text length.
        // On screen they read restore, terms, other plans, which is not the order of the
        // parameters.
        Row(horizontalArrangement = Arrangement.Center) {
            footerTextButton(stringResource(R.string.restore_purchases), Modifier.weight(1f), onRestoreClicked)
            footerTextButton(stringResource(R.string.terms_of_use), Modifier.weight(1f), onTermsClicked)
            footerTextButton(stringResource(R.string.other_plans), Modifier.weight(1f), onOthersClicked)
        }
    }
}
