package components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchColors
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.view.components.BorderedCard
import app.view.components.backNavigationIcon
import app.view.components.screenTopBar

// The parts the routines screen is built from, under the names it uses; each draws through the
// app's shared component of the same role.

/** A bordered card holding [content] in a column, padded by [contentPadding]. */
@Composable
fun AppCard(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(16.dp),
    content: @Composable ColumnScope.() -> Unit,
) = BorderedCard(modifier = modifier.fillMaxWidth(), contentPadding = contentPadding, content = content)

/** Clickable only while [enabled]; otherwise taps pass through untouched. */
fun Modifier.clickableIf(enabled: Boolean = true, onClick: () -> Unit): Modifier =
    if (enabled) clickable(onClick = onClick) else this

/** The back arrow of a top bar. */
@Composable
fun BackNavigationButton(onClick: () -> Unit) = backNavigationIcon(onClick)

/** The screen's top bar with a centred [title]. */
@Composable
fun AppTopBar(
    title: String,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
) = screenTopBar(title = title, navigationIcon = navigationIcon, actions = actions)

/** The title above a group of rows. */
@Composable
fun SectionHeader(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier.fillMaxWidth().padding(vertical = 8.dp),
        style = AppTheme.typography.title,
        color = AppTheme.colors.textPrimary,
    )
}

@Composable
fun AppSwitch(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: SwitchColors = SwitchDefaults.colors(),
) = Switch(checked = checked, onCheckedChange = onCheckedChange, modifier = modifier, enabled = enabled, colors = colors)

/**
 * An alert with a [title], a [message], a confirm action and an optional dismiss action, each its
 * label and action.
 */
@Composable
fun AppAlertDialog(
    onDismissRequest: () -> Unit,
    title: String,
    message: String,
    confirmButton: Pair<String, () -> Unit>,
    dismissButton: Pair<String, () -> Unit>? = null,
) = app.view.components.AppAlertDialog(
    onDismissRequest = onDismissRequest,
    title = title,
    message = message,
    primaryAction = confirmButton,
    secondaryAction = dismissButton,
)
