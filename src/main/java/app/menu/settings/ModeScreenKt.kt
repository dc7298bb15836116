/*
 * Shows a settings screen that lists mode names from a string array as a checkable table and
 * records the chosen index. ModeScreen keeps the selected index in remembered state seeded from
 * SettingsManager and passes it down through ModeScreenContent, ModeList and ModeListItem, while
 * taps travel back up through onItemChanged. A tap updates the local index, may replace a single
 * theme selection with its counterpart for the current appearance and refresh the feed, then
 * persists the index and calls onChangeModeClicked. System back presses and the top bar icon both
 * end in the same onClose callback.
 */
package app.menu.settings

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.quote.model.ThemeSelection
import app.resources.LayoutIds
import app.resources.StringRes
import app.theme.AppTheme
import app.view.components.TableCheck
import app.view.components.TrackedBackHandlerSimple
import app.view.components.backNavigationIcon
import app.view.components.hairlineDivider
import app.view.components.oldCheckCheck
import app.view.components.screenTopBar
import app.view.components.tableCellShape
import app.view.components.tableContainer
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.FeedManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.ThemeSettings

// Returns the id of the theme matching the other appearance for this flavor, or null when no switch is needed.
private fun counterpartThemeId(themeId: String, isDarkMode: Boolean): String? {
    // Each branch pairs a flavor with one theme id and returns the other id of that pair only for
    // the appearance named in its condition; any other pair, or the matching appearance, yields
    // null.
    return when ("facts" to themeId) {
        "iam" to "05ea85f2-9ca9-4cbf-952e-edad526b86f7" ->
            if (!isDarkMode) "37dc038d-0b28-4927-87fb-896474a0190a" else null
        "iam" to "37dc038d-0b28-4927-87fb-896474a0190a" ->
            if (isDarkMode) "05ea85f2-9ca9-4cbf-952e-edad526b86f7" else null
        "vocabulary" to "c35e310c-16fd-4617-b077-3c48a637542f",
        "silbo" to "c35e310c-16fd-4617-b077-3c48a637542f" ->
            if (!isDarkMode) "65dfa04a-e5e5-45f7-9a89-13f0e6797408" else null
        "vocabulary" to "65dfa04a-e5e5-45f7-9a89-13f0e6797408",
        "silbo" to "65dfa04a-e5e5-45f7-9a89-13f0e6797408" ->
            if (isDarkMode) "c35e310c-16fd-4617-b077-3c48a637542f" else null
        else -> null
    }
}

@Composable
fun ModeScreen(
    onBackClicked: () -> Unit,
    onChangeModeClicked: () -> Unit
) {

    val context = LocalContext.current

    // Seeded once from SettingsManager when first composed; later changes there are not observed
    // here, only taps through onItemChanged update it.
    var modeSelected by remember { mutableIntStateOf(SettingsManager.modeSelected) }
    val modeItems = remember {
        // Held in remember so the array is read once rather than on every recomposition; its order
        // gives each mode the index that is stored as the selection.
        listOf(*context.resources.getStringArray(LayoutIds.modeNames))
    }

    // The callback sets the shown selection first, so the checkmark moves at once, then persists
    // the index with setModeSelected and only then calls onChangeModeClicked.
    ModeScreenContent(
        currentMode = modeSelected,
        modes = modeItems,
        onItemChanged = { index ->
            modeSelected = index
            if (listOf("iam", "vocabulary", "silbo").contains("facts")) {
                val theme = ThemeSettings.loadSelection()
                if (theme is ThemeSelection.Single) {
                    // Only a single-theme selection is handled; when counterpartThemeId returns an
                    // id, the new selection is saved and quotes are refreshed so the feed picks up
                    // that theme.
                    val counterpartId = counterpartThemeId(theme.themeId, SettingsManager.isDarkMode())
                    if (counterpartId != null) {
                        ThemeSettings.saveSelection(ThemeSelection.Single(counterpartId))
                        FeedManager.refreshQuotes()
                    }
                }
            }
            SettingsManager.setModeSelected(index, context)
            onChangeModeClicked()
        },
        onClose = onBackClicked
    )
}

@Composable
fun ModeScreenContent(
    currentMode: Int,
    modes: List<String>,
    onItemChanged: (Int) -> Unit,
    onClose: () -> Unit
) {
    Scaffold(
        topBar = {
            ModeAppBar(onBackClicked = onClose)
        },
        containerColor = AppTheme.colorScheme.background,
        content = { padding ->
            ModeList(
                modes = modes,
                currentMode = currentMode,
                padding = padding,
                onItemChanged = onItemChanged
            )
        }
    )

    // Uses the same screen name as the back icon's analytics call and the same onClose, so the
    // system back gesture and the toolbar icon both close the screen through one callback.
    TrackedBackHandlerSimple(
        screenName = "App Theme Screen",
        onBack = onClose
    )
}

@Composable
private fun ModeAppBar(onBackClicked: () -> Unit) {
    screenTopBar(
        title = stringResource(StringRes.modeTitle),
        navigationIcon= { ModeBackIcon(onBackClicked = onBackClicked) }
    )
}

@Composable
private fun ModeBackIcon(onBackClicked: () -> Unit) {
    // The tap is tracked before onBackClicked runs, so it is recorded even if navigation removes
    // this screen.
    backNavigationIcon(onClick = {
        AnalyticsManager.trackBackButtonTapped(
            "App Theme Screen"
        )
        onBackClicked()
    })
}

@Composable
private fun ModeList(
    modes: List<String>,
    currentMode: Int,
    padding: PaddingValues,
    onItemChanged: (Int) -> Unit
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .padding(padding)
            .padding(16.dp)
    ) {
        item {
            ModeListItem(
                modes = modes,
                currentMode = currentMode,
                onItemChanged = onItemChanged
            )
        }
    }
}

@Composable
private fun ModeListItem(
    modes: List<String>,
    currentMode: Int,
    onItemChanged: (Int) -> Unit
) {
    Column(
        modifier = Modifier.tableContainer(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        modes.forEachIndexed { index, s ->
            val position = modes.indices.tableCellShape(index)
            TableCheck(
                title = s,
                onClick = {
                    onItemChanged(index)
                },
                checked = currentMode == index,
                position = position,
            ) {
                Checkmark(currentMode, modes, s)
            }

            // Dividers go only between rows: three modes give two dividers and a single mode gives
            // none.
            if (index != modes.lastIndex) {
                hairlineDivider()
            }
        }
    }
}

@Composable
private fun Checkmark(currentMode: Int, modes: List<String>, mode: String) {
    // Selection is found by indexOf on the title, which returns the first match; with duplicate
    // titles, a later copy is compared against the first copy's index, while TableCheck's checked
    // flag uses the row's own index.
    oldCheckCheck(
        isSelected = currentMode == modes.indexOf(mode),
        modifier = Modifier
            .size(26.dp),
    )
}
