/*
 * Renders the collection picker for a quote and wires it to EditQuoteCollectionsViewModel.
 * BookmarksScreen collects the view model's state, finds the hosting BaseActivity and builds
 * remembered callbacks. It hands the collection list to the stateless BookmarksScreenContent,
 * which shows either an empty state or a list of checkable rows. Adding a collection launches
 * AddCollectionActivity for a result, and the view model's addNewCollection runs only when that
 * result is OK. Tapping a row calls toggleCollection, while the close icon and the back press both
 * log analytics before calling onClose.
 */
package app.quote.collections

import android.content.ContextWrapper
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velmerel.managers.AnalyticsManager
import com.velmerel.view.menu.more.collections.AddCollectionActivity
import app.transition.BaseActivity
import app.resources.R
import app.theme.AppTheme
import app.utils.AppConstants
import app.utils.isResultOk
import app.utils.launchWithTransition
import app.view.components.ScreenTopBar
import app.view.components.ToolkitTrackedBackHandler
import app.view.components.actionNavigationText
import app.view.components.baseTableActionOldApps
import app.view.components.clickableItem
import app.view.components.closeNavigationIcon
import app.view.components.emptyState
import app.view.components.hairlineDivider
import app.view.components.tableCellShape

@Composable
fun BookmarksScreen(
    viewModel: EditQuoteCollectionsViewModel,
    onClose: () -> Unit
) {
    val quoteState by viewModel.stateFlow.collectAsState()
    // Walk the context wrappers until the hosting activity is reached
    val activity = run {
        var context = LocalContext.current
        while (context is ContextWrapper) {
            if (context is BaseActivity) return@run context
            context = context.baseContext
        }
        // Reached when the wrapper chain ends without a BaseActivity, so this screen can only be
        // hosted inside a BaseActivity.
        error("No activity found")
    }

    // A cancelled or non-OK result leaves the list untouched; only a successful result asks the
    // view model to add the new collection.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.isResultOk()) viewModel.addNewCollection()
    }
    // Keyed on viewModel, activity and launcher so the lambda is rebuilt only when one of them
    // changes; the click is logged before the activity is launched.
    val onAddNew: () -> Unit = remember(viewModel, activity, launcher) {
        {
            AnalyticsManager.logAddCollectionClick("Edit Quote Collections Screen", viewModel.generateAnalyticsParams())
            val intent = Intent(activity, AddCollectionActivity::class.java)
            intent.putExtra(AppConstants.EXTRA_ORIGIN, "Edit Quote Collections Screen")
            launcher.launchWithTransition(activity, intent)
        }
    }
    // Toggling goes through the view model, and the new selection comes back through stateFlow
    // rather than being changed locally.
    val onItemClick = remember(viewModel) {
        { item: CollectionItem -> viewModel.toggleCollection(item) }
    }
    val onNavigation: () -> Unit = remember(viewModel, onClose) {
        {
            AnalyticsManager.logCloseClick("Edit Quote Collections Screen", viewModel.generateAnalyticsParams())
            onClose()
        }
    }

    BookmarksScreenContent(
        quoteState.collections,
        onAddNew,
        onItemClick,
        onNavigation,
    )

    // Back presses are logged under the same event name as the close button; the analytics params
    // are recomputed on each recomposition.
    ToolkitTrackedBackHandler(
        eventName = "Edit Quote Collections Screen",
        eventParams = viewModel.generateAnalyticsParams(),
        onTrackedBack = onClose
    )
}

@Composable
fun BookmarksScreenContent(
    items: List<CollectionItem>,
    onAddNew: () -> Unit,
    onItemClick: (CollectionItem) -> Unit,
    onNavigationClick: () -> Unit,
) {
    val context = LocalContext.current
    // The index range 0 until items.size is rebuilt only when the items list changes, and both the
    // cell shape and the divider logic read from it.
    val indexKeys = remember(items) { items.indices }
    val surface = AppTheme.colorScheme.background
    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(R.string.collections_title),
                navigationIcon = {
                    closeNavigationIcon(onClick = onNavigationClick)
                },
                actions = {
                    actionNavigationText(stringResource(R.string.new_collection), onAddNew)
                },
            )
        },
        containerColor = surface,
    ) { padding ->
        if (items.isEmpty()) {
            // Shown instead of the list when there are no collections, so no rows or dividers are
            // built.
            Column(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                emptyState(
                    stringResource(R.string.empty_collections_title),
                    stringResource(R.string.empty_collections_message),
                    R.drawable.ic_empty_collections
                )
            }
        } else {
            LazyColumn(
                modifier = Modifier.padding(padding),
                contentPadding = PaddingValues(horizontal = 16.dp)
            ) {
                itemsIndexed(items) { index, item ->
                    val name = item.collection.title(context)
                    // The shape comes from the row's position within indexKeys, which lets cells
                    // at different positions in the list be shaped differently.
                    val cellShape = tableCellShape(indexKeys, index)
                    // Remembered per row and keyed on the item, so an equal CollectionItem reuses
                    // the same click lambda across recompositions.
                    val onClick = remember(onItemClick, item) { { onItemClick(item) } }

                    baseTableActionOldApps(
                        name,
                        Modifier.clickableItem(
                            onClick = onClick,
                        ),
                        trailCell = {
                            Icon(
                                painter = painterResource(
                                    if (item.isSelected) R.drawable.ic_simple_checkmark_selected
                                    else R.drawable.ic_simple_checkmark
                                ),
                                modifier = Modifier.size(24.dp),
                                contentDescription = null,
                                tint = AppTheme.colorScheme.iconTint,
                            )
                        },
                        shape = cellShape,
                    )
                    // With 3 items indexKeys is 0..2 and last is 2, so dividers follow rows 0 and
                    // 1 but not the final row.
                    if (index != indexKeys.last) hairlineDivider()
                }
            }
        }
    }
}
