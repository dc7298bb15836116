/*
 * Shows a four-column grid of theme previews that the user toggles on and off, then saves as a
 * theme selection. RandomThemesScreen collects the view model's state and passes it, with
 * callbacks, into RandomThemesScreenContent, which draws the top bar, the select-all toggle and
 * one RandomThemeItem tile per item. Toggling and select-all go straight to the view model. Saving
 * builds a ThemeSelection from the latest state, scrolls to the first selected tile, prefetches up
 * to two themes, and only on success records the choice and calls onRandomSelection. While the
 * grid lays out, each tile writes its window bounds into a shared map keyed by theme id.
 */
package app.themes.random

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velmerel.managers.AnalyticsManager
import com.velmerel.model.themes.Theme3
import app.view.components.DoubleButtonMessageDialog
import app.view.components.LoadingDialog
import app.view.components.ScreenTopBar
import components.TrackScreenView
import app.view.components.TrackedBackHandlerSimple
import app.view.components.closeNavigationIcon
import app.view.components.rememberDownloadState
import app.theme.AppTheme
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import preview.ThemeBackgroundPreview
import app.resources.StringRes
import app.quote.model.ThemeSelection

/**
 * Draws only what state holds and sends every user action out through the callbacks; it reads
 * nothing from the positions map, it only writes to it.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun RandomThemesScreenContent(
    state: RandomThemeState,
    gridState: LazyGridState,
    positions: MutableMap<String, Rect>,
    onThemePicked: (String) -> Unit,
    onSelectAll: () -> Unit,
    onUnselectAll: () -> Unit,
    onSave: () -> Unit,
    onClose: () -> Unit
) {
    // The screen view carries state.type as its "Context", the same key the select-all events
    // below send.
    TrackScreenView("Random View", mapOf("Context" to state.type))
    // The title uses the named variant with mixName when mixName is non-null, and the plain title
    // otherwise.
    Scaffold(
        containerColor = AppTheme.colorScheme.background,
        topBar = {
            ScreenTopBar(
                title = state.mixName?.let { stringResource(StringRes.randomThemesTitleNamed, it) }
                    ?: stringResource(StringRes.randomThemesTitle),
                navigationIcon = {
                    closeNavigationIcon {
                        // The close click is tracked first, then handling is left to the caller's
                        // onClose.
                        AnalyticsManager.trackCloseClick("Random Themes Screen")
                        onClose()
                    }
                },
                actions = {
                    AnimatedVisibility(
                        visible = state.isSaveEnabled,
                        enter = fadeIn(),
                        exit = fadeOut()
                    ) {
                        // The save button exists only while state.isSaveEnabled is true, fading in
                        // and out instead of showing a disabled state.
                        TextButton(onClick = onSave) {
                            Icon(imageVector = Icons.Filled.Check, contentDescription = null)
                        }
                    }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .padding(16.dp)
        ) {
            Text(
                text = stringResource(StringRes.randomThemesHeader),
                style = AppTheme.typography.titleMedium,
                color = AppTheme.colorScheme.textPrimary
            )
            // One button does both jobs: when allSelected is true it sends the unselect event and
            // calls onUnselectAll, otherwise it sends the select event and calls onSelectAll, and
            // its label follows the same flag.
            TextButton(
                onClick = {
                    if (state.allSelected) {
                        AnalyticsManager.sendEvent("Unselect All Touched", mapOf("Context" to state.type))
                        onUnselectAll()
                    } else {
                        AnalyticsManager.sendEvent("Select All Touched", mapOf("Context" to state.type))
                        onSelectAll()
                    }
                },
                modifier = Modifier.align(Alignment.End)
            ) {
                Text(
                    text = if (state.allSelected) {
                        stringResource(StringRes.unselectAll)
                    } else {
                        stringResource(StringRes.selectAll)
                    },
                    style = AppTheme.typography.labelLarge,
                    color = AppTheme.colorScheme.textPrimary
                )
            }

            // Items are keyed by theme id so each tile keeps its identity when the list changes;
            // Compose lazy grids require these keys to be unique, so two items sharing an id would
            // fail.
            LazyVerticalGrid(
                columns = GridCells.Fixed(4),
                state = gridState,
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Each tile fills its column width with height set by aspectRatio(0.6f), so a tile
                // 60 dp wide is 100 dp tall.
                items(
                    items = state.items,
                    key = { it.theme.id }
                ) { item ->
                    RandomThemeItem(
                        theme = item.theme,
                        selected = item.isSelected,
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(0.6f)
                            .onGloballyPositioned { position ->
                                // Remember where each theme sits on screen, keyed by its id
                                positions[item.theme.id] = position.boundsInWindow()
                            },
                        onClick = { onThemePicked(item.theme.id) }
                    )
                }
            }
        }
    }
    // Back presses go to the same onClose as the close icon, tracked under the same screen name.
    TrackedBackHandlerSimple("Random Themes Screen", onClose)
}

/**
 * A rounded, clickable tile that shows the theme's background preview across its whole area, with
 * a check badge in the top-right corner while selected.
 */
@Composable
fun RandomThemeItem(
    theme: Theme3,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    Surface(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(8.dp)
    ) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            ThemeBackgroundPreview(theme.background, Modifier.fillMaxSize())
            // When selected is false the crossfade content draws nothing, so the badge fades out
            // rather than vanishing; the offset moves it 4 dp in from both the top and right
            // edges.
            Crossfade(
                targetState = selected,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(24.dp)
                    .offset(x = (-4).dp, y = 4.dp),
                label = "random_item_selected"
            ) { isSelected ->
                if (isSelected) {
                    Icon(imageVector = Icons.Filled.CheckCircle, contentDescription = null)
                }
            }
        }
    }
}

@Composable
fun RandomThemesScreen(
    viewModel: RandomThemesViewModel,
    onNavigationClick: () -> Unit,
    onRandomSelection: (ThemeSelection) -> Unit
) {
    // Recomposes whenever the view model's state flow emits; this snapshot drives rendering, while
    // onSave reads state.value directly to get the value at click time.
    val state by viewModel.state.collectAsState()
    // Its flags drive the two dialogs at the end: a loading dialog while isRunning, a message
    // dialog once isFinished.
    val prefetchState = rememberDownloadState()
    val scope = rememberCoroutineScope()
    val gridState = rememberLazyGridState()
    // Remembered so the recorded tile bounds survive recomposition; it is a snapshot map, so
    // writes to it are observable by Compose.
    val positions = remember { mutableStateMapOf<String, Rect>() }

    RandomThemesScreenContent(
        state = state,
        gridState = gridState,
        positions = positions,
        onThemePicked = viewModel::toggleTheme,
        onSelectAll = viewModel::selectAll,
        onUnselectAll = viewModel::clearSelection,
        onSave = {
            val selectedThemes = viewModel.state.value.items.filter { it.isSelected }
            val ids = selectedThemes.map { it.theme.id }

            val mixId = viewModel.state.value.mixId
            val selection = if (mixId != null) {
                // A Mix selection is made when the state has a mixId, carrying the ids and the mix
                // name or an empty string; otherwise a Random selection carries only the ids.
                ThemeSelection.Mix(mixId, ids, viewModel.state.value.mixName ?: "")
            } else {
                ThemeSelection.Random(ids)
            }

            val firstSelected = selectedThemes.firstOrNull()
            val firstSelectedIndex = state.items.indexOfFirst {
                // Finds the grid position of the first selected item, for example index 3 when the
                // items before it are all unselected.
                it.theme.id == firstSelected?.theme?.id
            }

            // Scroll to the first selected theme, prefetch up to two themes, then hand the selection back
            if (firstSelected != null) {
                // When no theme is selected, save does nothing; the coroutine runs in the
                // composition's scope, so it is cancelled if this screen leaves composition.
                scope.launch {
                    // Jumps without animation to the first selected tile, then pauses 100 ms
                    // before prefetching.
                    gridState.scrollToItem(firstSelectedIndex)
                    delay(100)
                    // Only the first two selected themes in list order are prefetched: with five
                    // selected, two are fetched but all five ids stay in the selection.
                    val toPrefetch = selectedThemes.map { it.theme }.take(2).toTypedArray()
                    // On success, every selected id is tracked and the prepared selection is
                    // handed back; on failure nothing happens here beyond what prefetchState
                    // records.
                    prefetchState.prefetch(*toPrefetch) { result ->
                        result.onSuccess {
                            viewModel.trackSelection(selectedThemes.map { it.theme.id })
                            onRandomSelection(selection)
                        }
                    }
                }
            }
        },
        onClose = onNavigationClick
    )

    if (prefetchState.isRunning) {
        LoadingDialog(stringResource(StringRes.loading))
    }
    // Both the confirm button and dismissal call reset, which clears isFinished and so removes
    // this dialog.
    if (prefetchState.isFinished) {
        DoubleButtonMessageDialog(
            title = stringResource(StringRes.prefetchDialogTitle),
            message = stringResource(StringRes.prefetchDialogMessage),
            confirmButton = stringResource(StringRes.prefetchDialogButton) to { prefetchState.reset() },
            onDismiss = { prefetchState.reset() }
        )
    }
}
