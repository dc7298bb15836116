/*
 * Shows a screen for picking a widget text size from the Priority entries, keeping the choice in
 * local Compose state and reporting it only when the screen is left. Tapping a row writes to that
 * shared MutableState, which recomposes the check marks, and nothing is sent to the caller at that
 * moment. The top bar close icon and the back handler both end in applySelection, which passes the
 * current choice to onSizeChanged and then calls onNavigationClick. Of the two exits, only the
 * close icon path records a screen close with AnalyticsManager.
 */
package widget.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.model.Priority
import app.resources.StringRes
import app.theme.AppTheme
import app.view.components.TrackScreenViewed
import app.view.components.TrackedBackHandlerSimple
import app.view.components.backNavigationIcon
import app.view.components.introductionTitle
import app.view.components.oldCheckCheck
import app.view.components.screenTopBar
import app.view.components.tableCellShape
import app.view.components.tableGroupElevation
import app.view.components.tableRow
import app.view.components.TableCheck
import com.velmerel.managers.AnalyticsManager
import kotlin.enums.EnumEntries

@Composable
fun WidgetTextSizeScreen(
    size: Priority,
    onSizeChanged: (Priority) -> Unit,
    onNavigationClick: () -> Unit,
) {
    // The entries are read once and kept, and their declared order sets the order of the rows.
    val sizes = remember { Priority.entries }
    // The state is seeded from size only on first composition, because remember has no key. A
    // different size passed later does not reset the choice, and taps stay here until the screen
    // is left.
    val selectedSize = remember { mutableStateOf(size) }

    TrackScreenViewed("Widget Text Size Screen")

    Scaffold(
        topBar = { ScreenScaffold(onSizeChanged, onNavigationClick, selectedSize) },
        containerColor = AppTheme.colorScheme.background,
        content = { paddingValues ->
            Body(sizes, selectedSize, paddingValues)
        },
    )

    // This is keyed on the two callbacks, so a new lambda is built when either one changes.
    // selectedSize needs no key because it is the same remembered object for the whole screen.
    val onBack =
        remember(onSizeChanged, onNavigationClick) {
            { close(onSizeChanged, onNavigationClick, selectedSize) }
        }
    TrackedBackHandlerSimple("Widget Text Size Screen", onBack)
}

@Composable
private fun ScreenScaffold(
    onSizeChanged: (Priority) -> Unit,
    onNavigationClick: () -> Unit,
    selectedSize: MutableState<Priority>,
) {
    screenTopBar(
        title = stringResource(StringRes.textSizeTitle),
        navigationIcon = {
            CloseButton(onSizeChanged, onNavigationClick, selectedSize)
        },
    )
}

@Composable
private fun CloseButton(
    onSizeChanged: (Priority) -> Unit,
    onNavigationClick: () -> Unit,
    selectedSize: MutableState<Priority>,
) {
    // Uses the same keying as onBack: the state object is stable, so only new callbacks force a
    // rebuild.
    val onClick =
        remember(onSizeChanged, onNavigationClick) {
            { closeWithAnalytics(onSizeChanged, onNavigationClick, selectedSize) }
        }
    backNavigationIcon(onClick = onClick)
}

private fun closeWithAnalytics(
    onSizeChanged: (Priority) -> Unit,
    onNavigationClick: () -> Unit,
    selectedSize: MutableState<Priority>,
) {
    // The close is logged before the selection is delivered and before navigation runs.
    AnalyticsManager.trackScreenClose("Widget Text Size Screen")
    applySelection(onSizeChanged, onNavigationClick, selectedSize)
}

@Composable
private fun Body(
    sizes: EnumEntries<Priority>,
    selectedSize: MutableState<Priority>,
    paddingValues: PaddingValues,
) {
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(paddingValues)
                .padding(16.dp),
    ) {
        introductionTitle(stringResource(StringRes.textSizeDescription))
        Column(
            modifier =
                Modifier.tableGroupElevation(),
        ) {
            tableRow(contentPadding = PaddingValues(0.dp)) {
                SizeList(sizes, selectedSize)
            }
        }
    }
}

@Composable
private fun SizeList(
    sizes: EnumEntries<Priority>,
    selectedSize: MutableState<Priority>,
) {
    Column {
        // The checked flag and the radio of each row compare against the same state value. Since
        // enum entries are distinct, exactly one row shows as selected.
        sizes.forEachIndexed { index, size ->
            TableCheck(
                title = stringResource(size.getLabelRes()),
                onClick =
                    remember(size) {
                        { selectedSize.selectSize(size) }
                    },
                checked = selectedSize.getSelectedSize() == size,
                position = sizes.lastIndex.tableCellShape(index),
                selectionIcon = { SizeRadio(size, selectedSize) },
            )
        }
    }
}

private fun MutableState<Priority>.selectSize(size: Priority) {
    setSelectedSize(size)
}

@Composable
private fun SizeRadio(
    size: Priority,
    selectedSize: MutableState<Priority>,
) {
    oldCheckCheck(
        isSelected = selectedSize.getSelectedSize() == size,
        modifier = Modifier.size(26.dp),
    )
}

private fun applySelection(
    onSizeChanged: (Priority) -> Unit,
    onNavigationClick: () -> Unit,
    selectedSize: MutableState<Priority>,
) {
    // The order matters: the size is delivered before navigation, so the caller already holds the
    // choice when the screen goes away. For example, if the screen opens with low, the user taps
    // high and then presses back, onSizeChanged(high) runs first and onNavigationClick() runs
    // after it.
    onSizeChanged(selectedSize.getSelectedSize())
    onNavigationClick()
}

private fun close(
    onSizeChanged: (Priority) -> Unit,
    onNavigationClick: () -> Unit,
    selectedSize: MutableState<Priority>,
) {
    applySelection(onSizeChanged, onNavigationClick, selectedSize)
}

/**
 * The when has no else branch, so it must cover every Priority entry. Adding an entry stops
 * compilation here until a label is mapped for it.
 */
private fun Priority.getLabelRes(): Int =
    when (this) {
        Priority.low -> StringRes.textSizeLow
        Priority.medium -> StringRes.textSizeMedium
        Priority.high -> StringRes.textSizeHigh
    }

private fun MutableState<Priority>.getSelectedSize(): Priority = value

private fun MutableState<Priority>.setSelectedSize(size: Priority) {
    value = size
}
