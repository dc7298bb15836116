/*
 * Gives the stats screen its card panel and count cards. contentOverlay insets a rounded, bordered
 * panel that groups the cards. StatItemCard lays out an icon beside a column with the number above
 * its caption. Both draw with the one shared shape, so the card corners match the panel's.
 */
package components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/**
 * Shared by the panel's clip, background and border and by each card's background, so every edge
 * follows the same 20dp corners.
 */
private val StatShape = RoundedCornerShape(20.dp)

/** Makes a card row tappable, with the ripple inside its clipped shape. */
fun Modifier.clickableItem(onClick: () -> Unit): Modifier = clickable(onClick = onClick)

/** The rounded, bordered panel that groups the stats cards. */
fun Modifier.contentOverlay(): Modifier = composed {
    // The order matters: padding comes first, so the panel sits 16dp in from each side. Clip comes
    // before background, so children and their ripples stay inside the rounded corners.
    this
        .padding(horizontal = 16.dp)
        .clip(StatShape)
        .background(AppTheme.colors.cardBackground, StatShape)
        .border(1.dp, AppTheme.colors.cardBorder, StatShape)
}

/** One count of the stats screen: its icon, the number and what it counts. */
@Composable
fun StatItemCard(
    modifier: Modifier,
    title: String,
    value: Int,
    @DrawableRes icon: Int,
) {
    // The caller's modifier comes first, so any size or weight it sets applies outside the card's
    // own background and 12dp padding.
    Row(
        modifier = modifier
            .background(AppTheme.colors.background, StatShape)
            .padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With a null contentDescription, accessibility skips the icon, and the two texts carry
        // the count.
        Image(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(32.dp),
        )
        Column {
            // The value is shown as its plain toString, so 1200 reads "1200", with no grouping
            // separator.
            Text(
                text = value.toString(),
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.title,
            )
            Text(
                text = title,
                color = AppTheme.colors.textSecondary,
                style = AppTheme.typography.caption,
            )
        }
    }
}
