/*
 * Draws one square, tappable launcher-icon tile: the image fills the width at a 1:1 ratio and is
 * clipped to the card shape, with a 2 dp border that is transparent unless selected, so the tile
 * keeps its size either way.
 */
package app.view.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/** One launcher icon of the icon gallery; the selected one is outlined in the accent colour. */
@Composable
fun appIconChip(iconRes: Int, selected: Boolean, onClick: () -> Unit) {
    // The same shape serves the clip and the border, so the outline follows the rounded corners.
    val shape = AppTheme.shapes.card
    // Because clip comes before clickable, the ripple stays inside the shape; padding comes last,
    // so the 6 dp inset shrinks only the icon, not the tap area.
    Image(
        painter = painterResource(iconRes),
        contentDescription = null,
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f)
            .clip(shape)
            .border(2.dp, if (selected) AppTheme.colors.secondaryAccent() else Color.Transparent, shape)
            .clickable(onClick = onClick)
            .padding(6.dp),
    )
}
