/*
 * Shows the user's collections as a list and routes a tap on one to one of three outcomes chosen
 * from the screen state: adding or removing the state's quote, returning the collection as a
 * Category result to the calling activity, or opening the collection's quotes in another activity.
 * CollectionsScreen reads state from the view model and finds the hosting BaseActivity. It
 * registers two activity-result launchers that reload the view model when the launched activity
 * returns, then passes its handlers into CollectionsScreenContent, which only draws the bar, list,
 * empty state and buttons. Saving takes one of two paths depending on
 * LoginPreferences.isUsingSupabase.
 */
package collections.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.transition.BaseActivity
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SnackbarMessage
import com.velmerel.managers.SnackbarStateHolder
import com.velmerel.model.Category
import com.velmerel.model.Collection
import com.velmerel.view.menu.more.collections.AddCollectionActivity
import com.velmerel.view.menu.more.collections.CollectionsQuotesActivity
import collections.ui.CollectionListItem as CollectionItem
import app.view.components.ScreenTopBar
import app.view.components.TrackScreenViewed
import app.view.components.TrackedBackHandlerSimple
import components.actionLabelButton
import app.view.components.backNavigationIcon
import app.view.components.closeNavigationIcon
import app.view.components.emptyState
import app.view.components.primaryButton
import app.view.components.showSnackbarHost
import com.velmerel.managers.CollectionsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.auth.LoginPreferences
import app.resources.StringIds
import app.resources.StringRes
import app.theme.AppTheme
import app.utils.AppConstants
import utils.isOK
import app.utils.launchSplitHorizontal

/**
 * Packs the collection's id and name as extras for the quotes screen; its result arrives in the
 * launcher's callback, which reloads the list.
 */
private fun startCollectionQuotesActivity(
    context: Context,
    collectionActivityLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    collection: Collection
) {
    val intent = Intent(context, CollectionsQuotesActivity::class.java)
    intent.putExtra(AppConstants.extraCollection, collection.id)
    intent.putExtra(AppConstants.extraCollectionName, collection.name)
    collectionActivityLauncher.launchSplitHorizontal(context, intent)
}

/**
 * Wires state, navigation and saving for the screen; onNavigationClick gets the picker flag, or
 * false on the categories and result paths.
 */
@Composable
fun CollectionsScreen(viewModel: CollectionsViewModel, onNavigationClick: (Boolean) -> Unit) {
    val scope = rememberCoroutineScope()
    // Collected as Compose state, so changes after reload() recompose the screen.
    val state by viewModel.getUiState().collectAsState()
    val context = LocalContext.current
    // Walk the context chain up to the hosting activity
    val activity: BaseActivity = run {
        var current: Context = context
        while (current is ContextWrapper) {
            if (current is BaseActivity) return@run current
            current = current.baseContext
        }
        // Reached when the chain ends without passing a BaseActivity, so the screen must be hosted
        // in a BaseActivity subclass; the result path below depends on it.
        throw IllegalStateException("No activity found")
    }
    // remember keeps the same holder and host state across recompositions.
    val hostState = remember { SnackbarStateHolder(SnackbarHostState()) }

    val collectionActivityLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // Reloads on every return, whatever the result code.
        viewModel.reload()
    }

    val addCollectionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { activityResult ->
        if (activityResult.isOK && state.quote != null) {
            // After a successful add while a quote is being filed, the screen closes with the
            // picker flag; the reload below runs in every case.
            onNavigationClick(state.isPicker)
        }
        viewModel.reload()
    }

    TrackScreenViewed(
        action = "Collections Screen - Viewed"
    )

    fun onClose() {
        AnalyticsManager.trackScreenClosed("Collections Screen")
        // From the categories flow, closing always passes false and ignores isPicker.
        if (state.from == "fromCategories") {
            onNavigationClick(false)
            return
        }
        onNavigationClick(state.isPicker)
    }

    fun goAddCollectionActivity() {
        val intent = Intent(context, AddCollectionActivity::class.java)
        // Forwards the pending quote, which may be null, and the origin of this visit.
        intent.putExtra(AppConstants.extraQuote, state.quote)
        intent.putExtra(AppConstants.fromKey, state.from)
        addCollectionLauncher.launchSplitHorizontal(context, intent)
    }

    CollectionsScreenContent(
        hostState,
        state,
        ::onClose,
        ::goAddCollectionActivity
    ) { collection ->
        if (state.quote != null) {
            val quote = state.quote!!
            // Starts as the tapped collection; only the local branches replace it, and only this
            // copy is saved below.
            var newCollection = collection
            // 0 and 2 add the quote to the collection, 1 removes it
            when (state.action) {
                0, 2 -> {
                    if (!LoginPreferences.isUsingSupabase) {
                        // Locally, a freshly dated copy of the quote is appended to the
                        // collection; on Supabase the manager gets the undated quote and
                        // newCollection stays unchanged.
                        newCollection = newCollection.plusQuote(quote.withNewDate())
                    } else {
                        CollectionsManager.saveQuoteToCollection(quote, collection)
                    }
                    AnalyticsManager.registerAction(
                        "Collections Screen - Quote Added",
                        mapOf(
                            "Quote" to quote,
                            "Collection" to collection.name
                        )
                    )
                }
                1 -> {
                    val datedQuote = quote.withNewDate()
                    // A category collection must keep at least one quote: with exactly one,
                    // removal is refused with a snackbar, and the lambda returns before anything
                    // is saved or any navigation happens.
                    if (CollectionsManager.isCategoryCollection(collection) && collection.quotes().size == 1) {
                        scope.launch {
                            hostState.showMessage(SnackbarMessage.Text(context.getString(StringRes.cannotRemoveLastQuote)))
                        }
                        return@CollectionsScreenContent
                    } else if (!LoginPreferences.isUsingSupabase) {
                        newCollection = newCollection.remove(datedQuote)
                    } else {
                        CollectionsManager.removeQuoteFromCollection(datedQuote, collection)
                    }
                }
            }
            // Runs after each action that did not return early; an action other than 0, 1 or 2
            // skips the when and still saves the unchanged collection locally. The local save runs
            // on the IO dispatcher, and navigation waits until it finishes.
            scope.launch {
                if (!LoginPreferences.isUsingSupabase) {
                    withContext(Dispatchers.IO) {
                        CollectionsManager.saveCollection(newCollection)
                    }
                }
                onNavigationClick(state.isPicker)
            }
        } else if (collection.quotes().isNotEmpty() && state.from != "fromMenu") {
            // With no quote to file, a non-empty collection tapped from anywhere but the menu is
            // returned to the caller as a Category result; empty collections, or any tap from the
            // menu, open the quotes screen instead.
            val intent = Intent()
            intent.putExtra(AppConstants.extraCollection, Category.fromCollection(collection))
            intent.putExtra(AppConstants.extraCollectionName, collection.name)
            // Sets the result on the hosting activity found above, which is why that lookup must
            // succeed.
            activity.setResult(Activity.RESULT_OK, intent)
            onNavigationClick(false)
        } else {
            startCollectionQuotesActivity(context, collectionActivityLauncher, collection)
        }
    }

    TrackedBackHandlerSimple("Collections Screen") {
        // System back uses the picker flag even in the categories flow, unlike onClose.
        onNavigationClick(state.isPicker)
    }
}

/**
 * Stateless layout: every choice here comes from the state and the three callbacks.
 */
@Composable
fun CollectionsScreenContent(
    hostState: SnackbarStateHolder,
    state: CollectionsScreenState,
    onClose: () -> Unit,
    onAddCollection: () -> Unit,
    onCollectionClick: (Collection) -> Unit
) {
    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(StringRes.collectionsTitle),
                navigationIcon = {
                    if (state.from == "fromCategories") {
                        // The categories flow always shows back; otherwise a picker gets a close
                        // icon and a normal visit gets back, and all of them call onClose.
                        backNavigationIcon(onClose)
                    } else {
                        if (state.isPicker) {
                            closeNavigationIcon(onClick = onClose)
                        } else {
                            backNavigationIcon(onClose)
                        }
                    }
                },
                actions = {
                    if (state.from != "fromCategories" && state.action != 1) {
                        // Add is hidden in the categories flow and while removing a quote (action
                        // 1).
                        Row {
                            actionLabelButton(
                                text = stringResource(StringRes.addAction),
                                onClick = onAddCollection
                            )
                        }
                    }
                }
            )
        },
        snackbarHost = {
            showSnackbarHost(hostState)
        },
        containerColor = AppTheme.colors.background
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The empty state waits for loading to finish; while loading with no items, the empty
            // list branch is shown instead.
            if (!state.isLoading && state.collections.isEmpty()) {
                emptyState(
                    title = stringResource(StringRes.noCollectionsTitle),
                    message = stringResource(StringRes.noCollectionsMessage),
                    icon = StringIds.noCollectionsIcon,
                )
            } else {
                // weight(1f) gives the list the space left after the button, keeping the button
                // below it.
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    items(state.collections) { collection ->
                        CollectionItem(collection) { onCollectionClick(collection) }
                    }
                }
                // Follows the top bar's rule for the categories flow, but unlike the bar it still
                // shows during removal (action 1).
                if (state.from != "fromCategories") {
                    primaryButton(stringResource(StringRes.newCollection), Modifier.fillMaxWidth(), onClick = onAddCollection)
                }
            }
        }
    }
}
