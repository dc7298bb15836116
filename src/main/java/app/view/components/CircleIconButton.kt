/*
 * Draws a 40 dp round icon button on the theme's surface colour and forwards taps to the caller's
 * handler.
 */
package app.view.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/** A round button with the drawable [icon]; it ignores clicks while not [enabled]. */
@Composable
fun CircleIconButton(icon: Int, enabled: Boolean, onClick: () -> Unit) {
    // The clip comes before the background, so the fill takes the circle's shape and not the
    // square bounds.
    IconButton(
        onClick = onClick,
        enabled = enabled,
        modifier = Modifier.size(40.dp).clip(CircleShape).background(AppTheme.colorScheme.surface),
    ) {
        // With no content description, accessibility services treat the icon as decorative.
        Icon(painter = painterResource(icon), contentDescription = null)
    }
}
