/*
 * Renders the premium offer line and the purchase footer of the premium screen. PremiumOfferText
 * picks one of two string resources depending on whether a positive yearly amount is given, then
 * appends an optional suffix. PremiumFooter stacks either a default note or a caller-supplied
 * slot, then a full-width purchase button, then a row of three link buttons, and forwards each
 * click to its own callback.
 */
package app.premium

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.resources.StringRes
import app.theme.AppTheme
import app.view.components.PremiumLinkButton
import app.view.components.PremiumPurchaseButton

@Composable
fun PremiumOfferText(
    yearlyPrice: Int,
    priceYear: String,
    modifier: Modifier = Modifier,
    suffix: String = "",
) {
    // An annotated string is used so the price-only branch can carry its own color span.
    var label = buildAnnotatedString {
        // A zero or negative yearlyPrice falls back to the price-only resource, so the amount is
        // then left out of the text.
        if (yearlyPrice > 0) {
            append(stringResource(StringRes.premiumOfferWithAmount, yearlyPrice, priceYear))
        } else {
            withStyle(
                SpanStyle(
                    color = AppTheme.getColorScheme().textPrimary(),
                )
            ) {
                append(stringResource(StringRes.premiumOfferPrice, priceYear))
            }
        }
        // A non-empty suffix is joined after a period and a space; an empty one adds nothing.
        if (suffix.isNotEmpty()) {
            append(". ")
            append(suffix)
        }
    }

    Text(
        text = label,
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        color = AppTheme.getColorScheme().textPrimary(),
        textAlign = TextAlign.Center,
        style = AppTheme.getTypography().body(),
    )
}

/**
 * The default purchaseLabel is resolved from the purchase-button string resource during
 * composition, so callers can omit it.
 */
@Composable
fun PremiumFooter(
    modifier: Modifier = Modifier,
    content: @Composable (() -> Unit)? = null,
    purchaseLabel: String = stringResource(StringRes.purchaseButton),
    onPurchaseClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    onTermsClicked: () -> Unit,
) {
    Column(
        modifier = modifier
    ) {
        // With no content slot, a default footnote is shown in the secondary color; passing
        // content replaces it entirely.
        if (content == null) {
            Text(
                text = stringResource(StringRes.footerNote),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                color = AppTheme.getColorScheme().textSecondary(),
                textAlign = TextAlign.Center,
                style = AppTheme.getTypography().footnote(),
            )
        } else {
            content()
        }

        PremiumPurchaseButton(
            text = purchaseLabel,
            modifier = Modifier.fillMaxWidth(),
            clickHandler = onPurchaseClicked,
        )

        // Each link gets weight 1f, so the row splits into equal thirds. The on-screen order is
        // restore, terms, others, which differs from the parameter order.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
        ) {
            PremiumLinkButton(
                text = stringResource(StringRes.restorePurchases),
                modifier = Modifier.weight(1f),
                clickHandler = onRestoreClicked,
            )

            PremiumLinkButton(
                text = stringResource(StringRes.termsOfUse),
                modifier = Modifier.weight(1f),
                clickHandler = onTermsClicked,
            )

            PremiumLinkButton(
                text = stringResource(StringRes.otherOptions),
                modifier = Modifier.weight(1f),
                clickHandler = onOthersClicked,
            )
        }
    }
}
