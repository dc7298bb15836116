/*
 * Draws a sale's discount badge: two centred texts, the title above the subtitle, on the theme's
 * accent colour inside rounded corners. It sizes to its content unless the caller's modifier says
 * otherwise.
 */
package app.premium

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/** The compact discount badge of a sale: the discount [title] over its [subtitle], in a rounded box. */
@Composable
fun SaleDiscountBadge(title: String, subtitle: String, modifier: Modifier = Modifier) {
    // The background comes before the padding, so the rounded accent fill also covers the 16 by 12
    // dp inset around the text.
    Column(
        modifier = modifier
            .background(AppTheme.colorScheme.accent, RoundedCornerShape(16.dp))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The text colour is fixed white rather than taken from the theme, for both lines.
        Text(text = title, style = AppTheme.typography.headline, color = Color.White, textAlign = TextAlign.Center)
        Text(text = subtitle, style = AppTheme.typography.body, color = Color.White, textAlign = TextAlign.Center)
    }
}
