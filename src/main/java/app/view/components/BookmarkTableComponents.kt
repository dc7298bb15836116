/*
 * Table-row building blocks: a back handler that logs an analytics event before navigating back, a
 * modifier that makes a row tappable, and a row that sets a label beside a trailing cell. The
 * row's surface is clipped to the shape of its position within a group.
 */
package app.view.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import com.velmerel.managers.AnalyticsManager

/** Back handler that logs "[eventName] - Back Button Tapped" with [eventParams], then calls [onTrackedBack]. */
@Composable
fun ToolkitTrackedBackHandler(eventName: String, eventParams: Map<String, Any?> = emptyMap(), onTrackedBack: () -> Unit) {
    // While this is in composition, it takes the back press from outer handlers and the default
    // action, so onTrackedBack must do the navigation itself.
    BackHandler {
        // Logging runs first, so the event is recorded even when onTrackedBack pops the screen and
        // removes this handler.
        AnalyticsManager.trackBackButtonTapped(eventName, eventParams)
        onTrackedBack()
    }
}

/** Makes a table row tappable. */
fun Modifier.clickableItem(onClick: () -> Unit): Modifier = clickable(onClick = onClick)

/** A table row with [text] and [trailCell] at its end; its corners follow [shape]. */
@Composable
fun baseTableActionOldApps(
    text: String,
    modifier: Modifier = Modifier,
    trailCell: @Composable () -> Unit = {},
    shape: ItemPosition = ItemPosition.Single,
) {
    // The clip and background come before the caller's modifier, so a clickableItem passed in gets
    // its ripple clipped to the row shape. Padding comes last, so the tap area covers the whole
    // row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape.toShape())
            .background(AppTheme.colorScheme.surface)
            .then(modifier)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // A weight of 1f gives the label the width left after trailCell and the gap, so a long
        // label wraps instead of pushing trailCell off the row.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            style = AppTheme.typography.body,
            color = AppTheme.colorScheme.textPrimary,
        )
        // The default empty lambda lays out nothing, so no trailing 12 dp gap appears.
        trailCell()
    }
}
