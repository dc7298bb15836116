/*
 * Draws the top-bar home icon as an IconButton that passes taps to onClick and leaves navigation
 * to the caller.
 */
package components

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import app.resources.R
import app.theme.AppTheme

/** Top-bar navigation icon that leaves the flow for the home screen. */
@Composable
fun homeButton(modifier: Modifier = Modifier, onClick: () -> Unit) {
    IconButton(onClick = onClick, modifier = modifier) {
        // contentDescription is null, so accessibility services get no label for the icon. The
        // tint follows the theme's onBackground color.
        Icon(
            painter = painterResource(R.drawable.home_button_icon),
            contentDescription = null,
            tint = AppTheme.colorScheme.onBackground,
        )
    }
}
