/*
 * Shows the quotes of one collection in one of two layouts, chosen by the state's isRedesign flag.
 * CollectionQuotesScreen collects state from CollectionQuotesViewModel and holds the dialog flags
 * and activity-result launchers. It builds shared callbacks for quote actions, sharing, editing
 * and practice, and hands them to CollectionQuotesScreenContent or CollectionContentListScreen.
 * The actions, sort and delete dialogs are composed after the layout, each gated by a remembered
 * boolean, and deletion checks CollectionsManager.isProtected again on confirm. Results from
 * launched activities call reloadCollection; for the edit screen this happens only when its result
 * carries a collection id.
 */
package collections.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.transition.BaseActivity
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.LanguageManager
import cf.NavigationUtils as PaywallNavigator
import com.velmerel.managers.PremiumManager
import com.velmerel.managers.ShareManager
import com.velmerel.managers.SnackbarController
import com.velmerel.managers.SnackbarMessage
import com.velmerel.managers.ThemeManager
import com.velmerel.managers.rememberSnackbarController
import com.velmerel.model.Category
import com.velmerel.model.Collection
import com.velmerel.view.menu.more.collections.AddCollectionActivity
import com.velmerel.view.quiz.QuizFlowActivity
import com.velmerel.view.topics.MiniMainActivity
import com.velmerel.managers.CollectionsManager
import collections.CollectionService
import kotlinx.coroutines.launch
import app.collection.batchpicker.sheet as CollectionPickerSheet
import app.collection.batchpicker.ContentListScaffold as ContentListScreen
import app.collection.batchpicker.ContentSelectionAction as SelectionAction
import app.collection.batchpicker.getDefaultLabel
import app.collection.batchpicker.buildSelectionOptions
import app.collection.batchpicker.getDefaultLimit as minPracticeQuotes
import app.collection.batchpicker.formatCountLabel
import app.collection.batchpicker.formatPairLabel
import app.collection.batchpicker.contentListSortMenuItems as sortMenuItems
import app.collection.batchpicker.launchQuizList as startPractice
import quiz2.GameType as QuizType
import com.velmerel.model.UserQuote as QuoteItem
import app.model.QuoteUtils
import resources.R
import audio.rememberVolume as rememberVoiceSpeed
import app.theme.AppTheme
import app.view.components.ScreenBackHandler as AppBackHandler
import app.view.components.AppSnackbarHost
import app.view.components.BackButton
import app.view.components.ContentListTitle as CollectionTitle
import app.view.components.ContentListHeader
import app.view.components.CollectionTab as ContentSource
import app.view.components.emptyState as EmptyState
import app.view.components.ContentListFollow as HeaderChip
import app.view.components.StudyMode as ListAction
import app.view.components.SearchMode as ListMode
import app.view.components.LoadingDialog
import app.view.components.ContentListMenuItem as MenuItem
import app.view.components.PrimaryButton
import app.view.components.ContentListInlineTitleField as RenameField
import app.view.components.ScreenTopBar
import components.SearchField
import app.view.components.ActionNavigationIcon as TopBarIconButton
import components.TrackScreenView
import utils.Extras
import app.utils.launchSplitVertical as launchModal
import app.utils.launchSplitHorizontal as launchScreen
import app.utils.getThemeColor as themeColor

/**
 * Entry composable. It reads the view model state on every recomposition and routes it to one
 * layout. The loading, actions, sort and delete dialogs and the legacy back handler are emitted
 * after the layout, so they draw over it.
 */
@Composable
fun CollectionQuotesScreen(
    viewModel: CollectionQuotesViewModel = viewModel(),
    onBackClicked: () -> Unit,
    onQuoteClicked: () -> Unit
) {
    val snackbarController = rememberSnackbarController()
    val context = LocalContext.current
    // LocalContext can be a ContextWrapper around the activity rather than the activity itself, so
    // the code walks baseContext until it finds a BaseActivity. If the chain ends with no
    // BaseActivity it throws, so this screen must be hosted in one.
    val activity: BaseActivity = run {
        var current = context
        while (current is ContextWrapper) {
            if (current is BaseActivity) return@run current
            current = current.baseContext
        }
        throw IllegalStateException("No activity found")
    }
    // The callbacks below capture this state value as it was when they were built, and they are
    // rebuilt on each recomposition.
    val collectionQuotesState by viewModel.getState().collectAsStateWithLifecycle()
    // True while a quote is being spoken; it drives the LoadingDialog further down.
    var isPronouncing by remember { mutableStateOf(false) }
    val voiceSpeed = rememberVoiceSpeed()
    val scope = rememberCoroutineScope()
    // Flags for the legacy layout's dialogs. showDeleteDialog is also raised by the redesigned
    // layout's delete menu item.
    var showSortDialog by remember { mutableStateOf(false) }
    var showActionsDialog by remember { mutableStateOf(false) }
    var showDeleteDialog by remember { mutableStateOf(false) }
    // Every return through this launcher reloads the collection, whatever the result code.
    // Reading, practice and the paywall use it, so changes made on those screens show up here.
    val reloadLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ ->
        viewModel.reloadCollection()
    }
    // A reload happens only when the returned data intent has COLLECTION_ID, so an edit that
    // returns no data leaves the list untouched.
    val editLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val intent = result.data
        if (intent != null && intent.hasExtra(Extras.COLLECTION_ID)) {
            viewModel.reloadCollection()
        }
    }
    TrackScreenView("Collection Quotes Screen - Viewed")

    // Launches AddCollectionActivity with this collection's id through editLauncher, so a result
    // that carries the id triggers a reload.
    fun onEditCollection() {
        val intent = Intent(activity, AddCollectionActivity::class.java)
        intent.putExtra(Extras.COLLECTION_ID, collectionQuotesState.collection.id)
        editLauncher.launchScreen(activity, intent)
    }

    // Builds plain text in this order: the title with a colon, a blank line, then each quote
    // passed through translated with the current language and formatted by toShareFormat, each
    // ending in a newline. For quotes A and B the text is "Title:\n\nA\n\nB\n". It then sends the
    // text as an ACTION_SEND plain-text intent through the system chooser.
    fun onShareCollection() {
        val quotes = collectionQuotesState.quotes
        val stringBuilder = StringBuilder()
        stringBuilder.append(collectionQuotesState.collection.title(context) + ":")
        stringBuilder.append('\n')
        stringBuilder.append('\n')
        quotes.map { it.quote }
            .translated { LanguageManager.currentLanguage() }
            .map { it.toShareFormat() }
            .forEachIndexed { index, text ->
                stringBuilder.append(text)
                stringBuilder.append('\n')
                // Blank line between quotes, not after the last one
                if (index < quotes.lastIndex) {
                    stringBuilder.append('\n')
                }
            }
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here")
        shareIntent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString())
        activity.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_via)))
    }

    // The practice callback exists only when both conditions hold, the second needing at least
    // five quotes. Otherwise it is null, and CollectionQuotesScreenContent then leaves out its
    // practice button.
    val onPracticeClick: (() -> Unit)? =
        if (listOf("vocabulary", "silbo").contains("facts") && collectionQuotesState.quotes.size >= 5) {
            {
                AnalyticsManager.trackEvent("Collection Screen - Practice Tapped", "List Type" to "collection")
                // Premium users go straight to the list quiz, which gets every quote id and the
                // collection title. Everyone else gets the paywall intent tagged with FROM
                // "Practice". Both go through reloadLauncher, so the list reloads when they come
                // back.
                if (PremiumManager.isPremium()) {
                    val intent = Intent(context, QuizFlowActivity::class.java)
                    intent.putExtra(Extras.QUIZ_TYPE, QuizType.ListGame)
                    intent.putStringArrayListExtra(
                        Extras.QUOTE_IDS,
                        ArrayList(collectionQuotesState.quotes.map { it.quote.id })
                    )
                    intent.putExtra(Extras.TITLE, collectionQuotesState.collection.title(context))
                    reloadLauncher.launchModal(context, intent)
                } else {
                    val intent = PaywallNavigator.paywallIntent(context).putExtra(Extras.FROM, "Practice")
                    reloadLauncher.launchModal(context, intent)
                }
            }
        } else {
            null
        }

    // Shared handler for per-quote actions from both layouts. The lambda is labelled so the Share
    // branch can return once it has found an activity.
    val onQuoteTableAction: (QuoteTableAction) -> Unit = lambda@{ action ->
        when (action) {
            is QuoteTableAction.Read -> {
                // Opens the reading screen with this collection turned into a Category and the
                // tapped quote as the starting quote.
                val category = Category.fromCollection(collectionQuotesState.collection)
                val intent = Intent(context, MiniMainActivity::class.java)
                intent.putExtra(Extras.CATEGORY, category)
                intent.putExtra(Extras.QUOTE, action.item.quote)
                reloadLauncher.launchScreen(context, intent)
            }

            is QuoteTableAction.Remove -> {
                // A protected collection must keep at least one quote, so removing the last one
                // shows a snackbar instead. In every other case, including a protected collection
                // with two or more quotes, the view model removes the quote.
                if (CollectionsManager.isProtected(collectionQuotesState.collection) && collectionQuotesState.quotes.size == 1) {
                    scope.launch {
                        snackbarController.show(SnackbarMessage.Text(context.getString(R.string.collection_needs_one_quote)))
                    }
                } else {
                    viewModel.removeQuote(action.item)
                }
            }

            is QuoteTableAction.Favorite -> viewModel.toggleQuote(action.item.quote)

            is QuoteTableAction.Share -> {
                // Same wrapper walk as for the BaseActivity above, but any Activity is accepted.
                // The first one found shares the quote with the current theme id. If the chain
                // ends without one, the handler throws.
                var currentContext = context
                while (currentContext is ContextWrapper) {
                    if (currentContext is Activity) {
                        val themeId = ThemeManager.currentThemeId()
                        ShareManager.shareQuote(currentContext, action.item.quote, themeId, "Collection Quotes Screen")
                        return@lambda
                    }
                    currentContext = currentContext.baseContext
                }
                throw IllegalStateException("No activity found")
            }

            is QuoteTableAction.Pronounce -> {
                AnalyticsManager.trackEvent(
                    "History Screen - Cell - Pronounce Button Tapped",
                    mapOf("Quote Id" to action.item.quote.id)
                )
                // The flag is set before and cleared after speakQuote in the same coroutine, so
                // the loading dialog stays up for as long as speakQuote suspends.
                scope.launch {
                    isPronouncing = true
                    speakQuote(context, action.item.quote, voiceSpeed)
                    isPronouncing = false
                }
            }

            else -> Unit
        }
    }

    // The redesigned layout owns its menu, selection mode, inline rename and back handling, and
    // only reports share and delete back to this function.
    if (collectionQuotesState.isRedesign) {
        CollectionContentListScreen(
            state = collectionQuotesState,
            viewModel = viewModel,
            snackbarController = snackbarController,
            launcher = reloadLauncher,
            onQuoteTableAction = onQuoteTableAction,
            onShareClick = ::onShareCollection,
            onDeleteClick = {
                if (CollectionsManager.isProtected(collectionQuotesState.collection)) {
                    // A protected collection gets a snackbar here and never opens the delete
                    // dialog.
                    scope.launch {
                        snackbarController.show(SnackbarMessage.Text(context.getString(R.string.collection_cannot_be_deleted)))
                    }
                } else {
                    showDeleteDialog = true
                }
            },
            onBackClicked = onBackClicked
        )
    } else {
        // Legacy layout. Its sort and more buttons only raise the dialog flags below, while search
        // and follow go straight to the view model.
        CollectionQuotesScreenContent(
            state = collectionQuotesState,
            onClose = onBackClicked,
            onSortClicked = { showSortDialog = true },
            onEditCollectionClicked = { showActionsDialog = true },
            onCriteriaChanged = viewModel::search,
            onFollowClick = viewModel::toggleCategoryFollow,
            onQuoteTableAction = onQuoteTableAction,
            snackbarController = snackbarController,
            onPracticeClick = onPracticeClick
        )
    }

    // The dismiss callback does nothing, so the dialog closes only when isPronouncing turns false.
    if (isPronouncing) {
        LoadingDialog(stringResource(R.string.pronouncing), {})
    }

    // For a read-only collection canEdit is false, which hides edit and delete and leaves only
    // share.
    if (showActionsDialog) {
        CollectionActionsDialog(
            canEdit = !collectionQuotesState.collection.isReadOnly(),
            onDismissRequest = { showActionsDialog = false },
            onEditClick = {
                showActionsDialog = false
                onEditCollection()
            },
            onShareClick = {
                showActionsDialog = false
                onShareCollection()
            },
            onDeleteClick = {
                showActionsDialog = false
                if (CollectionsManager.isProtected(collectionQuotesState.collection)) {
                    // Each option clears showActionsDialog first, so the actions dialog is gone
                    // before the follow-up action runs or the delete dialog opens.
                    scope.launch {
                        snackbarController.show(SnackbarMessage.Text(context.getString(R.string.collection_cannot_be_deleted)))
                    }
                } else {
                    showDeleteDialog = true
                }
            }
        )
    }

    // Sort choices arrive as 0, 1 or 2 and are passed unchanged to setSortOrder.
    if (showSortDialog) {
        CollectionSortQuotesActionsDialog(
            onDismissRequest = { showSortDialog = false },
            onSortSelected = { sortType ->
                showSortDialog = false
                viewModel.setSortOrder(sortType)
            }
        )
    }

    if (showDeleteDialog) {
        DeleteCollectionDialog(
            collection = collectionQuotesState.collection,
            onDismissRequest = { showDeleteDialog = false },
            onConfirm = {
                if (CollectionsManager.isProtected(collectionQuotesState.collection)) {
                    scope.launch {
                        snackbarController.show(SnackbarMessage.Text(context.getString(R.string.collection_cannot_be_deleted)))
                    }
                } else {
                    CollectionsManager.deleteCollection(collectionQuotesState.collection)
                    onBackClicked()
                }
            },
            onDismiss = { showDeleteDialog = false }
        )
    }

    // The redesigned layout registers its own back handler, which clears an active selection
    // first, so only the legacy layout uses this one.
    if (!collectionQuotesState.isRedesign) {
        AppBackHandler("Collection Quotes Screen", onBackClicked)
    }
}

/**
 * Legacy layout: a top bar with back, sort, more, follow and search buttons over a body that
 * crossfades between loading, empty, empty-search and content.
 */
@Composable
fun CollectionQuotesScreenContent(
    state: CollectionsQuotesState,
    onClose: () -> Unit,
    onSortClicked: () -> Unit,
    onEditCollectionClicked: () -> Unit,
    onCriteriaChanged: (String) -> Unit,
    onFollowClick: () -> Unit,
    onQuoteTableAction: (QuoteTableAction) -> Unit,
    snackbarController: SnackbarController = rememberSnackbarController(),
    onPracticeClick: (() -> Unit)? = null
) {
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    // Both values are keyed on state, so they are recomputed whenever a new state object arrives.
    val collection = remember(state) { state.collection }
    // Reduces the state to one of four keys. "loading" applies only in Default mode. "empty" means
    // Default mode with no quotes, "emptySearch" means Search mode with no quotes, and anything
    // else is "content". For example, Search mode that is still loading while quotes are on screen
    // gives "content", so the list stays visible instead of a spinner.
    val status = remember(state) {
        if (state.screenState == ListMode.Default && state.isLoading) {
            "loading"
        } else if (state.screenState == ListMode.Default && state.quotes.isEmpty()) {
            "empty"
        } else if (state.screenState == ListMode.Search && state.quotes.isEmpty()) {
            "emptySearch"
        } else {
            "content"
        }
    }
    Scaffold(
        topBar = {
            ScreenTopBar(
                collection.title(context),
                {
                    BackButton(onClick = {
                        AnalyticsManager.trackBackButtonTapped("Collection Quotes Screen")
                        onClose()
                    })
                },
                {
                    // Sorting needs at least two quotes, so the icon is hidden when there are zero
                    // or one.
                    if (state.quotes.size > 1) {
                        TopBarIconButton(R.drawable.ic_sort, onSortClicked)
                    }
                    TopBarIconButton(R.drawable.ic_more, onEditCollectionClicked)
                    // The follow button appears only when the collection has at least one quote.
                    if (state.quotes.isNotEmpty()) {
                        FollowButton(
                            state.isFollowed,
                            Modifier
                                .padding(end = 16.dp)
                                .clip(AppTheme.shapes.button)
                                .align(Alignment.CenterVertically)
                                .clickable { onFollowClick() }
                        )
                    }
                },
                {
                    // The search field shows while there is content or an empty search result to
                    // refine, or while a search is typed, so one that finds nothing can be cleared.
                    if (listOf("content", "emptySearch").contains(status) || state.criteria.isNotEmpty()) {
                        SearchField(
                            Modifier.padding(horizontal = 16.dp),
                            state.criteria,
                            { focusManager.clearFocus() },
                            onCriteriaChanged
                        )
                    }
                }
            )
        },
        snackbarHost = {
            AppSnackbarHost(snackbarController)
        },
        containerColor = AppTheme.colors.background,
    ) { paddingValues ->
        Crossfade(
            targetState = status,
            modifier = Modifier
                .padding(paddingValues)
                .padding(16.dp),
            label = "collection_quotes_crossfade"
        ) { currentStatus ->
            when (currentStatus) {
                "loading" -> {
                    // Loading shows a spinner centred in the whole body.
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = AppTheme.colors.accent)
                    }
                }

                "empty" -> {
                    EmptyState(stringResource(R.string.empty_collection), "", R.drawable.img_empty)
                }

                "emptySearch" -> {
                    EmptyState(
                        stringResource(R.string.no_results_title),
                        stringResource(R.string.no_results_message),
                        R.drawable.img_no_results
                    )
                }

                else -> {
                    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        // The button appears only when the caller supplied a practice callback.
                        if (onPracticeClick != null) {
                            PrimaryButton(
                                stringResource(R.string.practice),
                                Modifier.fillMaxWidth(),
                                onClick = onPracticeClick
                            )
                        }
                        // weight(1f) gives the table the rest of the column's height below the
                        // optional button.
                        QuoteTable(state.quotes, ContentSource.Collections, Modifier.weight(1f), onQuoteTableAction)
                    }
                }
            }
        }
    }
}

/**
 * Bare dialog listing actions. Share always shows, while edit and delete need canEdit. The dialog
 * never closes itself: callers clear their own flag in each callback.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun CollectionActionsDialog(
    canEdit: Boolean,
    onDismissRequest: () -> Unit,
    onEditClick: () -> Unit,
    onShareClick: () -> Unit,
    onDeleteClick: () -> Unit
) {
    BasicAlertDialog(
        onDismissRequest = onDismissRequest,
        modifier = Modifier.background(AppTheme.colors.background, AppTheme.shapes.dialog)
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (canEdit) {
                TextButton(onClick = onEditClick) {
                    Text(stringResource(R.string.edit_collection))
                }
            }
            TextButton(onClick = onShareClick) {
                Text(stringResource(R.string.share))
            }
            if (canEdit) {
                TextButton(onClick = onDeleteClick) {
                    Text(stringResource(R.string.delete_collection))
                }
            }
        }
    }
}

/**
 * Three buttons that report fixed values, 0, 1 and 2, in the order of their recent, oldest and
 * alphabetical labels. The caller hands the value to the view model as the sort order.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun CollectionSortQuotesActionsDialog(onDismissRequest: () -> Unit, onSortSelected: (Int) -> Unit) {
    BasicAlertDialog(
        onDismissRequest = onDismissRequest,
        modifier = Modifier.background(AppTheme.colors.background, AppTheme.shapes.dialog)
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            TextButton(onClick = { onSortSelected(0) }) {
                Text(stringResource(R.string.sort_recent))
            }
            TextButton(onClick = { onSortSelected(1) }) {
                Text(stringResource(R.string.sort_oldest))
            }
            TextButton(onClick = { onSortSelected(2) }) {
                Text(stringResource(R.string.sort_alphabetical))
            }
        }
    }
}

/**
 * Confirmation dialog that puts the collection's title into its heading. It only reports confirm
 * or dismiss; the deletion and the protection check happen in the caller's onConfirm.
 */
@Composable
fun DeleteCollectionDialog(collection: Collection, onDismissRequest: () -> Unit, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    val context = LocalContext.current
    // Keyed on Unit, so the event is logged once each time the dialog enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        AnalyticsManager.trackEvent("SignOut Alert - Viewed")
    }
    // Uses the theme's dialog background when it is a specified color. When it is unspecified, the
    // window background attribute resolved from the context's theme is used instead.
    val containerColor = AppTheme.colors.dialogBackground.takeOrElse {
        Color(context.themeColor(android.R.attr.windowBackground))
    }
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            TextButton(onClick = onConfirm) {
                Text(stringResource(R.string.delete))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.cancel))
            }
        },
        title = {
            Text(
                text = stringResource(R.string.delete_collection_title, collection.title(context)),
                color = AppTheme.colors.textPrimary.takeOrElse { colorResource(R.color.text_primary) }
            )
        },
        text = {
            Text(stringResource(R.string.delete_collection_message))
        },
        containerColor = containerColor
    )
}

/**
 * Redesigned layout built on ContentListScreen. It assembles the overflow menu, a header with an
 * inline rename field, multi-select actions and the empty states. It keeps local state for the
 * open picker action, the quotes awaiting removal confirmation and the name being edited.
 */
@Composable
private fun CollectionContentListScreen(
    state: CollectionsQuotesState,
    viewModel: CollectionQuotesViewModel,
    snackbarController: SnackbarController,
    launcher: ActivityResultLauncher<Intent>,
    onQuoteTableAction: (QuoteTableAction) -> Unit,
    onShareClick: () -> Unit,
    onDeleteClick: () -> Unit,
    onBackClicked: () -> Unit
) {
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val scope = rememberCoroutineScope()
    // While the picker sheet is open this holds the chosen action and its quotes; null hides the
    // sheet.
    var pendingAction by remember { mutableStateOf<Pair<SelectionAction, List<QuoteItem>>?>(null) }
    // When not null, the removal confirmation dialog shows for these quotes.
    var quotesToRemove by remember { mutableStateOf<List<QuoteItem>?>(null) }
    val collection = state.collection
    val isReadOnly = collection.isReadOnly()
    val canRename = !isReadOnly
    // Keyed on id and name, so the edit buffer resets when another collection loads or the stored
    // name changes. Otherwise typed text survives recomposition.
    var collectionName by remember(collection.id, collection.name) { mutableStateOf(collection.name) }
    var renameError by remember { mutableStateOf<String?>(null) }
    val selection = state.selection
    val isEmpty = state.quotes.isEmpty()
    val hasQuotes = !isEmpty
    val hasCriteria = state.criteria.isNotEmpty()
    val followText = stringResource(if (state.isFollowed) R.string.following else R.string.follow)
    // Menu order is follow, the sort items and select, added only when there are quotes, then
    // share, always present, then delete, only when not read-only. For an empty read-only
    // collection the menu holds only share.
    val menuItems = buildList {
        if (!isEmpty) {
            add(
                MenuItem(
                    title = followText,
                    isSelected = state.isFollowed,
                    onClick = viewModel::toggleCategoryFollow
                )
            )
            addAll(sortMenuItems(state.sortType, viewModel::setSortOrder))
            add(
                MenuItem(
                    title = stringResource(R.string.select),
                    icon = R.drawable.ic_select,
                    onClick = viewModel::startSelectMode
                )
            )
        }
        add(
            MenuItem(
                title = stringResource(R.string.share),
                icon = R.drawable.ic_share,
                onClick = onShareClick
            )
        )
        if (!isReadOnly) {
            add(
                MenuItem(
                    title = stringResource(R.string.delete_collection),
                    icon = R.drawable.ic_delete,
                    isDestructive = true,
                    onClick = onDeleteClick
                )
            )
        }
    }

    // Handles the header's study buttons. ReadInFeed opens the first quote through the shared Read
    // action and does nothing on an empty list.
    fun onListAction(action: ListAction) {
        when (action) {
            ListAction.ReadInFeed -> {
                AnalyticsManager.trackEvent("Collection Screen - ShowInFeed Tapped")
                val firstQuote = state.quotes.firstOrNull()
                if (firstQuote != null) {
                    onQuoteTableAction(QuoteTableAction.Read(firstQuote))
                }
            }

            ListAction.Practice -> {
                AnalyticsManager.trackEvent("Collection Screen - Practice Tapped", "List Type" to "collection")
                // With fewer quotes than minPracticeQuotes() the snackbar shows the required
                // minimum, and the return stops startPractice from running.
                if (state.quotes.size < minPracticeQuotes()) {
                    scope.launch {
                        snackbarController.show(
                            SnackbarMessage.Text(context.getString(R.string.practice_min_quotes, minPracticeQuotes()))
                        )
                    }
                    return
                }
                startPractice(context, launcher, state.quotes.map { it.quote.id }, collection.title(context))
            }
        }
    }

    // Acts on the view model's RenameResult. Done clears the error and keyboard focus. NameTaken
    // puts the trimmed name into the error, so typing "  Poems " shows the message with "Poems".
    // Failed shows a generic label.
    fun onRename() {
        when (viewModel.renameCollection(collectionName)) {
            CollectionQuotesViewModel.RenameResult.Done -> {
                renameError = null
                focusManager.clearFocus()
                // An empty name falls back to the stored one
                if (collectionName.isBlank()) {
                    collectionName = collection.name
                }
            }

            CollectionQuotesViewModel.RenameResult.NameTaken -> {
                renameError = context.getString(R.string.collection_name_taken, collectionName.trim())
            }

            CollectionQuotesViewModel.RenameResult.Failed -> {
                renameError = context.getDefaultLabel()
            }
        }
    }

    // ContentListScreen's arguments are positional. The sixth one is true while there are quotes
    // or a search term, so it stays true when a search finds nothing.
    ContentListScreen(
        snackbarController,
        state.isLoading,
        state.quotes,
        ContentSource.Collections,
        selection,
        hasQuotes || hasCriteria,
        state.criteria,
        viewModel::search,
        menuItems,
        listOf(SelectionAction.MoveTo, SelectionAction.AddTo, SelectionAction.Remove),
        {
            AnalyticsManager.trackBackButtonTapped("Collection Quotes Screen")
            onBackClicked()
        },
        viewModel::clearSelection,
        { item -> viewModel.toggleQuoteSelection(QuoteUtils.selectionKey(item.quote)) },
        { action ->
            val selected = viewModel.getFilteredQuotes()
            // AddTo is never blocked because it leaves this collection's quotes in place. MoveTo
            // and Remove are refused when containsOnlyQuotes reports this collection would lose too
            // much. Remove goes through a confirmation dialog, while MoveTo and AddTo open the
            // picker.
            if (action != SelectionAction.AddTo && CollectionService.containsOnlyQuotes(selected, collection.id)) {
                // Refused actions show a snackbar and leave the selection as it is.
                scope.launch {
                    snackbarController.show(SnackbarMessage.Text(context.getString(R.string.collection_needs_one_quote)))
                }
            } else if (action == SelectionAction.Remove) {
                quotesToRemove = selected
            } else {
                pendingAction = action to selected
            }
        },
        { onQuoteTableAction(QuoteTableAction.Read(it)) },
        {
            // While selecting, the title is a pair label built from the selected count and the
            // total, for example 3 and 10. Otherwise it is a count label of all quotes.
            val title = if (selection.isActive) {
                context.formatPairLabel(selection.selectedIds.size, state.quotes.size)
            } else {
                context.formatCountLabel(state.quotes.size)
            }
            // The first flag given to buildSelectionOptions is true only when not selecting,
            // quotes exist and no search term is set.
            ContentListHeader(
                title,
                if (hasQuotes) HeaderChip(followText, false) else null,
                context.buildSelectionOptions(!selection.isActive && hasQuotes && !hasCriteria, true),
                viewModel::toggleCategoryFollow,
                ::onListAction
            ) {
                // Editable collections show the inline rename field outside selection mode;
                // read-only collections, and selection mode, show the plain title.
                if (canRename && !selection.isActive) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        RenameField(
                            collectionName,
                            {
                                // Typing clears any earlier error so it does not outlast the text
                                // it was about.
                                collectionName = it
                                renameError = null
                            },
                            stringResource(R.string.collection_name_hint),
                            ::onRename
                        )
                        // The error text shows under the field only while renameError is set.
                        renameError?.let { error ->
                            Text(
                                text = error,
                                color = AppTheme.colors.error,
                                textAlign = TextAlign.Center,
                                style = AppTheme.typography.caption
                            )
                        }
                    }
                } else {
                    CollectionTitle(collection.title(context))
                }
            }
        },
        {
            // An empty list with a search term shows the no-results state; without one it shows
            // the empty-collection state.
            if (hasCriteria) {
                EmptyState(
                    stringResource(R.string.no_results_title),
                    stringResource(R.string.no_results_message),
                    R.drawable.img_no_results
                )
            } else {
                EmptyState(stringResource(R.string.empty_collection), "", R.drawable.img_empty)
            }
        }
    )

    // Picker sheet for MoveTo or AddTo. Choosing an index closes the sheet and calls
    // onAddToCollection with whether the action is MoveTo. The third callback closes the sheet,
    // reloads the collection and shows a snackbar.
    pendingAction?.let { (action, quotes) ->
        CollectionPickerSheet(
            action,
            quotes,
            collection.id,
            { pendingAction = null },
            { index ->
                pendingAction = null
                viewModel.onAddToCollection(index, action == SelectionAction.MoveTo)
            },
            {
                pendingAction = null
                viewModel.reloadCollection()
                scope.launch {
                    snackbarController.show(SnackbarMessage.Text(context.getString(R.string.quotes_added)))
                }
            }
        )
    }

    // The dialog is cleared before removeQuotes starts, and the success snackbar is launched from
    // removeQuotes' completion callback.
    quotesToRemove?.let { quotes ->
        ConfirmationDialog(
            onDismissRequest = { quotesToRemove = null },
            title = stringResource(R.string.remove_quotes_title, context.formatCountLabel(quotes.size)),
            onShow = {},
            primaryAction = stringResource(R.string.remove) to {
                quotesToRemove = null
                viewModel.removeQuotes(quotes) {
                    scope.launch {
                        snackbarController.show(SnackbarMessage.Text(context.getString(R.string.quotes_removed)))
                    }
                }
            },
            secondaryAction = stringResource(R.string.cancel) to {
                quotesToRemove = null
            }
        )
    }

    // Back clears an active selection first; with no selection active it leaves the screen.
    AppBackHandler(
        "Collection Quotes Screen",
        if (selection.isActive) viewModel::clearSelection else onBackClicked
    )
}
