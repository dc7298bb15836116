/*
 * Provides the premium screen's plan cards and a back arrow. `BackButton` passes its click
 * straight to the shared component. `PlanOption` draws one clickable card showing an optional
 * badge, then the title, price and subtitle, centred in a column. Whether the card is selected
 * changes only its border. The caller holds the selection and passes it back in as `isSelected`,
 * so tapping a card does not change its look by itself.
 */
package mf

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.premium2.PlanType
import app.theme.AppTheme

/** The top bar's back arrow, called with its click action only. */
@Composable
fun BackButton(onClick: () -> Unit) = app.view.components.BackButton(onClick = onClick)

/**
 * One selectable plan card of the premium options screen: an optional badge over the title, the
 * price and a subtitle. The selected card is outlined in the accent colour.
 */
@Composable
fun PlanOption(
    title: String,
    price: String,
    subtitle: String,
    isSelected: Boolean,
    modifier: Modifier = Modifier,
    badge: String? = null,
    onClick: () -> Unit,
    planType: PlanType? = null,
) {
    // All colours come from the app theme's colour scheme, so the cards follow the active theme.
    val colors = AppTheme.colorScheme
    // The whole card surface takes the click. The border is 2dp in the accent colour when selected
    // and 1dp in the border colour otherwise.
    Surface(
        modifier = modifier.clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        color = colors.cardBackground,
        border = BorderStroke(if (isSelected) 2.dp else 1.dp, if (isSelected) colors.accent else colors.border),
    ) {
        // The card's content is centred and spaced 4dp apart, with tighter horizontal padding than
        // vertical padding, so text in narrow cards keeps more room.
        Column(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // Without a badge, the title is the first line of the card, so cards with and without
            // badges differ in height.
            if (badge != null) {
                Text(badge, color = colors.accent, fontSize = 11.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
            }
            // Title and price share the primary colour; the price is larger and bolder, so it
            // stands out as the main figure.
            Text(title, color = colors.primary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
            Text(price, color = colors.primary, fontSize = 16.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
            // The subtitle is the smallest and uses the secondary colour.
            Text(subtitle, color = colors.secondary, fontSize = 11.sp, textAlign = TextAlign.Center)
        }
    }
}
