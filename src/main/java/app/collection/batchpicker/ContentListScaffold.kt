/*
 * Builds a quote-list screen and the sort menu it can show. The screen has a top bar with back
 * navigation, optional search and an overflow menu, plus a spinner or list body and one of two
 * bottom areas. The caller-supplied selection decides the layout. While selection is active, a
 * close icon replaces the menu, search and the caller's bottom content are hidden, and an animated
 * bulk-action bar appears once at least one id is selected. Bar taps come back as
 * ContentSelectionAction values resolved through valueOf, and sort taps report the codes 0, 1 or 2
 * to the caller.
 */
package app.collection.batchpicker

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import com.velmerel.managers.SnackbarStateHolder
import app.resources.R
import app.theme.AppTheme
import app.view.components.ActionNavigationIcon
import app.view.components.BackNavigationIcon
import app.view.components.CloseNavigationIcon
import app.view.components.ContentListMenu
import app.view.components.ContentListMenuItem
import app.view.components.CollectionTab
import app.view.components.ScreenTopBar
import app.view.components.Search
import app.view.components.SelectableQuotesListContent
import app.view.components.SelectionActionBar
import app.view.components.showSnackbarHost
import app.model.QuoteState

/**
 * The caller owns all state except whether the menu is open. Toggles, cancels, searches and bulk
 * actions go out through the callbacks, and the screen redraws from whatever selection and values
 * the caller passes back.
 */
@Composable
fun ContentListScaffold(
    hostState: SnackbarStateHolder,
    isLoading: Boolean,
    quotes: List<QuoteState>,
    section: CollectionTab,
    selection: ContentSelection,
    showSearch: Boolean,
    searchValue: String,
    onSearchChange: (String) -> Unit,
    menuItems: List<ContentListMenuItem>,
    selectionActions: List<ContentSelectionAction>,
    onBack: () -> Unit,
    onCancelSelection: () -> Unit,
    onToggle: (QuoteState) -> Unit,
    onSelectionAction: (ContentSelectionAction) -> Unit,
    onQuoteAction: (QuoteState) -> Unit,
    header: @Composable () -> Unit,
    emptyContent: @Composable () -> Unit,
    bottomContent: (@Composable () -> Unit)? = null,
) {
    val focusManager = LocalFocusManager.current
    // Plain remember keeps this flag across recompositions but not across recreation of the
    // composition. The icon sets it to true and the menu's dismiss callback resets it to false.
    var isMenuExpanded by remember { mutableStateOf(false) }
    val actionItems = selectionActions.map { it.toActionItem() }
    // Both conditions are required: selection mode with nothing selected shows the close icon but
    // keeps the bar hidden.
    val showBulkBar = selection.isActive && selection.hasSelectedIds()

    Scaffold(
        topBar = {
            ScreenTopBar(
                title = "",
                navigationIcon = {
                    BackNavigationIcon(onBack)
                },
                actions = {
                    if (selection.isActive) {
                        // Cancelling is left to the caller, which must clear selection.isActive
                        // for the menu and search to return.
                        CloseNavigationIcon(onClick = onCancelSelection)
                    } else if (menuItems.isNotEmpty()) {
                        Box {
                            ActionNavigationIcon(
                                iconRes = R.drawable.ic_more,
                                onClick = { isMenuExpanded = true },
                            )
                            // The menu receives the open flag and a lambda that closes it.
                            ContentListMenu(isMenuExpanded, { isMenuExpanded = false }, menuItems)
                        }
                    }
                },
                searchContent = if (showSearch && !selection.isActive) {
                    {
                        // Each keystroke goes straight to the caller, and the field shows
                        // searchValue as passed back. Submitting only clears focus.
                        Search(
                            modifier = Modifier.padding(horizontal = 16.dp),
                            query = searchValue,
                            onSearch = { focusManager.clearFocus() },
                            onQueryChange = onSearchChange,
                        )
                    }
                } else {
                    null
                },
            )
        },
        snackbarHost = { showSnackbarHost(hostState = hostState) },
        containerColor = AppTheme.colorScheme.background,
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.TopCenter).padding(top = 16.dp),
                    color = AppTheme.colorScheme.accent,
                )
            } else {
                SelectableQuotesListContent(
                    quotes = quotes,
                    section = section,
                    selectionMode = selection.isActive,
                    selectedIds = selection.selectedIds,
                    onToggle = onToggle,
                    onQuoteAction = onQuoteAction,
                    modifier = Modifier.fillMaxSize(),
                    // Leave room at the bottom for the bottom content or the selection action bar.
                    contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 8.dp,
                        bottom = if (bottomContent == null && !showBulkBar) 24.dp else 104.dp),
                    header = header,
                    emptyContent = emptyContent,
                )
            }
            // Hidden in selection mode so it never sits under the bulk bar, which uses the same
            // bottom-center slot.
            if (bottomContent != null && !selection.isActive && !isLoading) {
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .navigationBarsPadding()
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                ) {
                    bottomContent()
                }
            }
            // The offset lambdas use the bar's full height, so it slides in from below its resting
            // place and slides back out the same way while fading.
            AnimatedVisibility(
                visible = showBulkBar,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .navigationBarsPadding()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                enter = fadeIn() + slideInVertically(initialOffsetY = { it }),
                exit = fadeOut() + slideOutVertically(targetOffsetY = { it }),
            ) {
                // The id the bar reports must be a name valueOf accepts.
                SelectionActionBar(
                    items = actionItems,
                    onAction = { id -> onSelectionAction(ContentSelectionAction.valueOf(id)) },
                )
            }
        }
    }
}

/**
 * Labels are resolved from string resources on each call. Codes 0, 1 and 2 map to recent, oldest
 * and name, and isSelected marks the entry whose code equals sortType. For example, sortType 1
 * checks only the oldest entry, while a value outside 0..2 checks none. The header item has no
 * click handler here.
 */
@Composable
fun contentListSortMenuItems(sortType: Int, onSort: (Int) -> Unit): List<ContentListMenuItem> {
    val context = LocalContext.current
    val title = context.getString(R.string.sort_menu_title)
    val headerItem = ContentListMenuItem(title, isHeader = true)
    val firstOption = ContentListMenuItem(
        context.getString(R.string.sort_by_recent),
        isSelected = sortType == 0,
        onClick = { onSort(0) },
    )
    val secondOption = ContentListMenuItem(
        context.getString(R.string.sort_by_oldest),
        isSelected = sortType == 1,
        onClick = { onSort(1) },
    )
    val thirdLabel = context.getString(R.string.sort_by_name)
    return listOf(
        headerItem,
        firstOption,
        secondOption,
        ContentListMenuItem(thirdLabel, isSelected = sortType == 2, onClick = { onSort(2) }),
    )
}
