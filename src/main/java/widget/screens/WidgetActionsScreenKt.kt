/*
 * Shows a single-choice list of every WidgetType entry, with a check on the entry equal to
 * current, and reports taps through onChange. The selection is not kept here, so the check only
 * moves once the caller passes the chosen value back as current. The back icon in the top bar logs
 * an analytics event and then calls onNavigationAction. TrackedBackHandlerSimple is given the same
 * callback and the same screen name.
 */
package widget.screens

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.model.ReactionType as WidgetType
import app.model.toLabel as label
import app.resources.StringRes
import app.theme.AppTheme
import app.view.components.TableCheck
import app.view.components.TrackScreenViewed
import app.view.components.TrackedBackHandlerSimple
import app.view.components.backNavigationIcon
import app.view.components.introductionTitle
import app.view.components.oldCheckCheck
import app.view.components.screenTopBar
import app.view.components.tableCellShape
import app.view.components.tableGroupElevation
import app.view.components.tableRow
import com.velmerel.managers.AnalyticsManager

@Composable
fun WidgetActionsScreen(
    current: WidgetType,
    onChange: (WidgetType) -> Unit,
    onNavigationAction: () -> Unit
) {
    val context = LocalContext.current
    // remember keeps one entries list across recompositions, and the order of that list sets the
    // order of the rows.
    val widgets = remember { WidgetType.entries }

    // The same screen-name literal appears again in the back handling below, so a rename must
    // touch every copy or the events split under two names.
    TrackScreenViewed("Widget Actions Screen")

    Scaffold(
        topBar = {
            ScreenContent(onNavigationAction)
        },
        containerColor = AppTheme.colorScheme.screenBackground,
        content = { innerPadding ->
            WidgetList(
                widgets = widgets,
                context = context,
                current = current,
                onChange = onChange,
                innerPadding = innerPadding
            )
        }
    )

    TrackedBackHandlerSimple("Widget Actions Screen", onNavigationAction)
}

@Composable
private fun ScreenContent(onBack: () -> Unit) {
    screenTopBar(
        title = stringResource(StringRes.widget_actions_title),
        navigationIcon = { NavigationIcon(onBack) }
    )
}

@Composable
private fun NavigationIcon(onBack: () -> Unit) {
    backNavigationIcon(
        onClick = { onBackPressed(onBack) }
    )
}

/**
 * The event is logged before onBack runs, so it is recorded even if navigation then removes this
 * screen.
 */
private fun onBackPressed(onBack: () -> Unit) {
    AnalyticsManager.trackBackButtonTapped("Widget Actions Screen")
    onBack()
}

@Composable
private fun WidgetList(
    widgets: List<WidgetType>,
    context: Context,
    current: WidgetType,
    onChange: (WidgetType) -> Unit,
    innerPadding: androidx.compose.foundation.layout.PaddingValues
) {
    // innerPadding is applied first so the content clears the top bar, and the fixed 16 dp margin
    // goes inside it.
    Column(modifier = Modifier.padding(innerPadding).padding(16.dp)) {
        introductionTitle(text = stringResource(StringRes.widget_actions_description))

        Column(modifier = tableGroupElevation(Modifier)) {
            tableRow(contentPadding = PaddingValues(0.dp)) {
                WidgetListItems(widgets, context, current, onChange)
            }
        }
    }
}

@Composable
private fun WidgetListItems(
    widgets: List<WidgetType>,
    context: Context,
    current: WidgetType,
    onChange: (WidgetType) -> Unit
) {
    Column {
        // With three entries, lastIndex is 2, and the rows pass indices 0, 1 and 2 each paired
        // with that 2.
        for ((index, widget) in widgets.withIndex()) {
            val label = widget.label(context)
            TableCheck(
                title = label,
                onClick = { onWidgetSelected(onChange, widget) },
                checked = current == widget,
                // Cell shape depends on the row's position within the group
                position = tableCellShape(widgets.lastIndex, index),
                selectionIcon = { SelectionIndicator(current, widget) }
            )
        }
    }
}

/**
 * This only forwards the tap, and no local state changes until the caller supplies a new current.
 */
private fun onWidgetSelected(onChange: (WidgetType) -> Unit, widget: WidgetType) {
    onChange(widget)
}

@Composable
private fun SelectionIndicator(current: WidgetType, widget: WidgetType) {
    oldCheckCheck(
        isSelected = current == widget,
        modifier = Modifier.size(26.dp)
    )
}
