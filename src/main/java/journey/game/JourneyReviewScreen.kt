/*
 * Shows the results of a journey round as a scrolling list of answer rows with a finish button
 * pinned to the bottom. Rows are loaded on the IO dispatcher by ReviewItemsLoader. A shared
 * integer counter serves as the reload key: a favorite toggle, a collection change or a return
 * from the collections activity increments it, and that triggers a fresh load with updated flags.
 * addToCollection performs the collection toggle and then either shows a snackbar or opens
 * EditQuoteCollectionsActivity.
 */
package journey.game

import android.content.Context
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.collection.CollectionQuoteUseCase
import app.collection.CollectionResult
import com.velmerel.managers.SnackbarMessage
import com.velmerel.managers.SnackbarStateHolder
import com.velmerel.managers.rememberSnackbarHostState
import com.velmerel.model.UserQuote
import com.velmerel.view.menu.more.collections.EditQuoteCollectionsActivity
import app.view.components.backNavigationIcon
import app.view.components.primaryButton
import app.view.components.screenTopBar
import app.view.components.showSnackbarHost
import app.journey.Revisit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.utils.launchSplitVertical
import resources.R
import app.theme.AppTheme

/**
 * Holds the screen state: the row list, the counter, a snackbar host state, and an activity
 * launcher whose result bumps the counter whatever that result is.
 */
@Composable
fun ReviewScreen(
    result: Revisit,
    bottomPadding: Dp,
    onViewed: () -> Unit,
    onTrack: (String, UserQuote?) -> Unit,
    onBack: () -> Unit,
    onFinish: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val focusedContext = LocalContext.current
    val colors = AppTheme.colors
    val coroutineScope = rememberCoroutineScope()
    val messageState = rememberSnackbarHostState()
    // Starts empty, so the list shows only the header until the first load finishes.
    val quotesState = remember { mutableStateOf<List<ReviewRow>>(emptyList()) }
    // Bumped after every change so the list reloads; onViewed fires only on the first load.
    val viewedCount = remember { mutableIntStateOf(0) }
    // Any return from the collections activity, including a cancel, counts as a change and
    // triggers a reload.
    val launcher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onItemViewed(viewedCount, it)
        }

    // Restarts whenever the counter changes, and a restart cancels a load still running for the
    // previous value. Example: at counter 0 the rows load and onViewed runs; after one favorite
    // tap the counter is 1, the rows reload and onViewed is skipped.
    LaunchedEffect(viewedCount.intValue) {
        // Loading reads the favorite and collection managers, so it runs on the IO dispatcher, and
        // only the assignment below runs back in the effect's context.
        val loaded = withContext(Dispatchers.IO) { ReviewItemsLoader(result).load() }
        quotesState.value = loaded
        if (viewedCount.intValue == 0) {
            onViewed()
        }
    }

    // systemBarsPadding keeps the content clear of the status and navigation bars; the Scaffold's
    // inner padding then moves the box below the top bar.
    Scaffold(
        modifier = modifier.systemBarsPadding(),
        topBar = { ReviewTopBar(onBack) },
        snackbarHost = { ReviewSheet(messageState) },
        containerColor = colors.background,
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
        ) {
            buildReviewList(
                quotes = quotesState.value,
                onTrack = onTrack,
                scope = coroutineScope,
                messages = messageState,
                context = focusedContext,
                launcher = launcher,
                viewedCount = viewedCount,
                bottomPadding = bottomPadding,
            )
            // Placed after the list in the same Box, so the button draws over the bottom of the
            // list.
            ReviewBottomBar(
                bottomPadding = bottomPadding,
                onFinish = onFinish,
            )
        }
    }

    // Sends system back presses to the same onBack as the top bar arrow.
    BackHandler { onBack() }
}

/**
 * Needs BoxScope for align. The bottom padding lifts the button 8dp above the space the caller
 * reserves, e.g. a bottomPadding of 56dp becomes 64dp.
 */
@Composable
fun BoxScope.ReviewBottomBar(bottomPadding: Dp, onFinish: () -> Unit) {
    primaryButton(
        text = stringResource(R.string.review_finish),
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .padding(horizontal = 16.dp)
            .padding(bottom = bottomPadding + 8.dp)
            .fillMaxWidth()
            .testTag("journey.review.finish"),
        onClick = onFinish,
    )
}

/**
 * The extra 96dp of bottom content padding lets the last row scroll clear of the overlaid finish
 * button.
 */
@Composable
fun buildReviewList(quotes: List<ReviewRow>, onTrack: (String, UserQuote?) -> Unit, scope: CoroutineScope, messages: SnackbarStateHolder, context: Context, launcher: ManagedActivityResultLauncher<Intent, ActivityResult>, viewedCount: MutableIntState, bottomPadding: Dp) {
    LazyColumn(
        contentPadding = PaddingValues(
            start = 16.dp,
            top = 16.dp,
            end = 16.dp,
            bottom = 96.dp + bottomPadding,
        ),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item { ListHeader() }
        // One ListItemContent serves every row and builds each row's listeners from these shared
        // dependencies.
        val content = ListItemContent(onTrack, scope, messages, context, launcher, viewedCount)
        // No item key is given, so rows are identified by their position in the list.
        items(quotes) { row -> content.ItemContent(row) }
    }
}

@Composable
fun ListHeader() {
    val colors = AppTheme.colors
    Text(
        text = stringResource(R.string.review_header),
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.surface, RoundedCornerShape(20.dp))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        color = colors.onSurface,
        textAlign = TextAlign.Center,
        style = AppTheme.typography.body,
    )
}

/**
 * Toggles the quote's collection membership in a coroutine and reacts to the outcome. When the
 * quote is added, it tracks the event, bumps the counter and shows a snackbar whose action opens
 * the collection editor. When it is removed, it tracks the event and bumps the counter. When there
 * are several collections or none, it tracks a save tap and opens the editor directly.
 */
fun addToCollection(scope: CoroutineScope, onTrack: (String, UserQuote?) -> Unit, messages: SnackbarStateHolder, context: Context, launcher: ManagedActivityResultLauncher<Intent, ActivityResult>, viewedCount: MutableIntState, quote: UserQuote) {
    scope.launch {
        when (val result = CollectionQuoteUseCase().toggleQuote(quote)) {
            is CollectionResult.CollectionAdded -> {
                onTrack("Journey Game Review - Add To Collection", quote)
                // The bump reloads the rows so the in-collection flag reflects the addition.
                viewedCount.intValue += 1
                messages.showMessage(
                    SnackbarMessage.CollectionMessage(
                        result.collection.title(context),
                        {
                            // The snackbar action lets the user adjust collections for the same
                            // quote; the editor's result bumps the counter through the launcher
                            // callback.
                            val intent =
                                Intent(context, EditQuoteCollectionsActivity::class.java)
                                    .putExtra("quote", quote)
                            launcher.launchSplitVertical(context, intent)
                        },
                    ),
                )
            }

            is CollectionResult.CollectionRemoved -> {
                onTrack("Journey Game Review - Remove From Collection", quote)
                viewedCount.intValue += 1
            }

            is CollectionResult.MultipleCollections,
            is CollectionResult.NoCollections -> {
                // There is no counter bump here, because the reload happens when the editor
                // returns a result.
                onTrack("Journey Game Review - Save Touched", quote)
                val intent =
                    Intent(context, EditQuoteCollectionsActivity::class.java)
                        .putExtra("quote", quote)
                launcher.launchSplitVertical(context, intent)
            }
        }
    }
}

/**
 * Ignores the result code and data; every return counts as one change.
 */
fun onItemViewed(viewedCount: MutableIntState, it: ActivityResult) {
    viewedCount.intValue = viewedCount.intValue + 1
}

@Composable
fun ReviewTopBar(onBack: () -> Unit) {
    screenTopBar(
        title = stringResource(R.string.review_title),
        navigationIcon = { ReviewNavIcon(onBack) },
    )
}

@Composable
fun ReviewNavIcon(onBack: () -> Unit) {
    backNavigationIcon(onBack)
}

/**
 * Wraps the shared snackbar host so the messages shown by addToCollection appear in the Scaffold.
 */
@Composable
fun ReviewSheet(messages: SnackbarStateHolder) {
    showSnackbarHost(messages)
}
