/*
 * Shows a screen where the user picks how often the widget refreshes, from a list of
 * WidgetTimeConfig options built once by WidgetManager. The screen holds no selection state of its
 * own: the caller passes `current` and `onChange` down to each row, a row counts as selected when
 * it equals `current`, and a tap only reports the option through `onChange`. The check mark moves
 * only after the caller recomposes the screen with a new `current`. Screen views, the toolbar back
 * icon and system back are each reported to analytics under the same screen name.
 */
package widget.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.model.WidgetTimeConfig
import app.resources.StringRes
import app.theme.AppTheme
import app.view.components.TableCheck
import app.view.components.TableCheckCard
import app.view.components.TableRow
import app.view.components.TrackScreenViewed
import app.view.components.TrackedBackHandlerSimple
import app.view.components.backNavigationIcon
import app.view.components.introductionTitle
import app.view.components.oldCheckCheck
import app.view.components.screenTopBar
import app.view.components.tableCellShape
import app.view.components.tableGroupElevation
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.WidgetManager

@Composable
fun WidgetFrequencyScreen(
    current: WidgetTimeConfig,
    onChange: (WidgetTimeConfig) -> Unit,
    onNavigationClick: () -> Unit
) {
    val context = LocalContext.current
    // `remember` has no keys, so the option list is built on first composition and reused on later
    // recompositions, including those caused by a new `current`.
    val frequencies = remember { WidgetManager.buildRefreshIntervals(context) }

    TrackScreenViewed("Widget Refresh Screen")
    Scaffold(
        topBar = {
            TopAppBar(onNavigationClick)
        },
        containerColor = AppTheme.colorScheme.background
    ) { paddingValues ->
        FrequencyOptions(frequencies = frequencies, current = current, onChange = onChange, paddingValues = paddingValues)
    }

    // System back goes to the same `onNavigationClick` as the toolbar icon, so both exits end in
    // the caller's navigation.
    TrackedBackHandlerSimple(
        screenName = "Widget Refresh Screen",
        onBack = onNavigationClick
    )
}

@Composable
private fun TopAppBar(function: () -> Unit) {
    val title = stringResource(StringRes.widgetRefreshTitle)

    screenTopBar(title, { NavigationIcon(function) })
}

@Composable
private fun NavigationIcon(function: () -> Unit) {
    // A local function lets `backNavigationIcon` take it as a reference. The analytics event is
    // sent before `function()` runs, so it is still recorded if navigation removes this screen.
    fun onBackClicked() {
        // Track back navigation
        AnalyticsManager.trackBackNavigation(
            screen = "Widget Refresh Screen"
        )

        function()
    }
    backNavigationIcon(onClick = ::onBackClicked)
}

@Composable
private fun FrequencyOptions(
    frequencies: List<WidgetTimeConfig>,
    current: WidgetTimeConfig,
    onChange: (WidgetTimeConfig) -> Unit,
    paddingValues: PaddingValues
) {
    // Modifier order matters here. Scaffold padding is applied before `verticalScroll`, which
    // keeps the insets outside the scrolling area. The 16.dp padding comes after it, so that
    // spacing scrolls with the content.
    Column(
        modifier = Modifier
            .padding(paddingValues)
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        val headerText = stringResource(StringRes.widgetRefreshIntroduction)
        introductionTitle(headerText)

        val isSpecialFlow = listOf("motivation", "iam", "biblewidgets", "vocabulary", "silbo").contains("facts")
        if (isSpecialFlow) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                frequencies.forEach { option ->
                    val title = option.name
                    val subtitle = option.subtitle
                    val selected = option == current

                    TableCheckCard(
                        title = title,
                        selected = selected,
                        onClick = { onChange(option) },
                        description = subtitle,
                        trailingIcon = { selectionIndicator(item = option, current = current) }
                    )
                }
            }
        } else {
            val tableModifier = tableGroupElevation(Modifier)
            Column(
                modifier = tableModifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Zero content padding lets the list's cells sit directly against the group's
                // edges.
                TableRow(
                    contentPadding = PaddingValues(0.dp)
                ) {
                    FrequencyList(
                        frequencies = frequencies,
                        current = current,
                        onChange = onChange
                    )
                }
            }
        }
    }
}

@Composable
private fun FrequencyList(
    frequencies: List<WidgetTimeConfig>,
    current: WidgetTimeConfig,
    onChange: (WidgetTimeConfig) -> Unit
) {
    // With four options, lastIndex is 3 and the indices run 0 to 3. With an empty list it is -1,
    // but the loop then runs zero times, so `tableCellShape` is never called.
    val lastIndex = frequencies.size - 1

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        frequencies.forEachIndexed { index, config ->
            val label = config.name
            val cellShape = tableCellShape(lastIndex = lastIndex, index = index)
            // Selection uses `==`, so a row shows checked only if `current` equals it. If
            // `current` matches no built option, no row is checked. If it matches equal
            // duplicates, each of them is checked.
            val isSelected = config == current

            TableCheck(
                title = label,
                checked = isSelected,
                position = cellShape,
                onClick = { onChange(config) },
                selectionIcon = { selectionIndicator(item = config, current = current) }
            )
        }
    }
}

@Composable
private fun selectionIndicator(
    item: WidgetTimeConfig,
    current: WidgetTimeConfig
) {
    // Repeats the same equality test as the row's `checked` flag, so the icon and the row agree.
    oldCheckCheck(
        isSelected = item == current,
        modifier = Modifier.size(26.dp)
    )
}
