/*
 * Renders a menu section as an optional header over a grouped, elevated column of rows, optionally
 * followed by a switch row. The three-parameter overload forwards to the full one with no toggle.
 * Each row tap first sends the item's analytics event, when it has one, and then reports the
 * item's type. Dividers are placed so that a line separates every pair of neighbouring rows,
 * including the last item and the toggle.
 */
package components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.model.MenuItemType
import app.model.ScreenAnalytics
import app.model.TrailingToggleItem
import app.theme.AppTheme
import app.view.components.MenuSectionHeader
import app.view.components.hairlineDivider
import app.view.components.tableGroupElevation
import com.velmerel.managers.AnalyticsManager

/** A menu section: its [title], then one row a item; tapping a row tracks its event and calls [onItemAction]. */
@Composable
fun tableViewMenu(
    title: String,
    items: List<ScreenAnalytics>,
    onItemAction: (MenuItemType) -> Unit,
) = tableViewMenu(title = title, items = items, onItemClick = onItemAction, trailingToggle = null)

/** Same as above, with an optional switch row ([trailingToggle]) after the items. */
@Composable
fun tableViewMenu(
    title: String,
    items: List<ScreenAnalytics>,
    onItemClick: (MenuItemType) -> Unit,
    trailingToggle: TrailingToggleItem? = null,
) {
    // An empty title skips the header, so the group starts directly at the top of the column.
    Column(modifier = Modifier.fillMaxWidth()) {
        if (title.isNotEmpty()) MenuSectionHeader(text = title)
        Column(modifier = tableGroupElevation(Modifier.fillMaxWidth())) {
            items.forEachIndexed { index, item ->
                menuItemRow(item) {
                    // Tracking runs before onItemClick and only when analyticsEvent is non-empty.
                    // Items without an event still reach onItemClick.
                    if (item.analyticsEvent.isNotEmpty()) AnalyticsManager.trackEvent(item.analyticsEvent, item.analyticsParams)
                    onItemClick(item.type)
                }
                // A divider follows every item except the last, unless a toggle row comes after
                // it. Three items with no toggle get dividers after items 0 and 1; with a toggle
                // they also get one after item 2. An empty list with a toggle shows just the
                // toggle row, with no divider.
                if (index != items.lastIndex || trailingToggle != null) hairlineDivider()
            }
            trailingToggle?.let { toggle ->
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = toggle.title,
                        modifier = Modifier.weight(1f),
                        style = AppTheme.typography.body,
                        color = AppTheme.colorScheme.textPrimary,
                    )
                    // The switch's new value is ignored and toggle.onClick() runs instead. The
                    // switch shows toggle.isOn, so it changes only when the caller's state does.
                    appSwitch(checked = toggle.isOn, onCheckedChange = { toggle.onClick() })
                }
            }
        }
    }
}

@Composable
private fun menuItemRow(item: ScreenAnalytics, onClick: () -> Unit) {
    // clickable comes before padding, so the whole padded row area responds to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // A drawable of 0 means no icon, and the text column then starts at the row's padding.
        if (item.drawable != 0) {
            Image(painter = painterResource(item.drawable), contentDescription = null, modifier = Modifier.size(24.dp))
        }
        Column(modifier = Modifier.weight(1f)) {
            Text(text = item.title, style = AppTheme.typography.body, color = AppTheme.colorScheme.textPrimary)
            // A null subtitle leaves a single line of text in the row.
            item.subtitle?.let {
                Text(text = it, style = AppTheme.typography.body, color = AppTheme.colorScheme.textSecondary)
            }
        }
    }
}
