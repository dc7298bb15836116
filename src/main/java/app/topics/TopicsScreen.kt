/*
 * Draws the Topics tab from the state of CategoryViewModel and turns the view model's navigation
 * events into app navigation. TopicsScreen collects uiState for drawing and, in one long-lived
 * effect, collects navigation: categories and non-empty user lists open MiniMainActivity through
 * an activity-result launcher, paywall events start the premium intent, and Reload calls load
 * again. Typing in the search field switches the screen to Search mode and starts a search, and
 * the search list then replaces the section list. Both lists lay categories out in rows of two and
 * send clicks to onCategoryClicked.
 */
package app.topics

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.utils.AppConstants
import app.view.components.TabBarClearanceLocal
import com.velmerel.managers.Analytics
import com.velmerel.managers.PremiumIntents
import com.velmerel.model.Category
import com.velmerel.view.topics.MiniMainActivity
import com.velmerel.view.topics.TopicsSelectorActivity

/**
 * The Topics tab: the user's own lists, the category sections and a category search.
 *
 * A category, or one of the user's lists that holds quotes, opens its quotes in the mini feed, whose
 * result (the feed closed) goes to [onTopicSelected]; an empty list goes to [onCollectionSelected],
 * a package to [onTopicClick] and a quotes search to [onSearchClicked]. With [showClose] the screen offers a
 * close action that calls [onClose].
 */
@Composable
fun TopicsScreen(
    viewModel: CategoryViewModel,
    onClose: () -> Unit,
    onTopicSelected: (Intent) -> Unit,
    onCollectionSelected: (CollectionNormalizer) -> Unit,
    onTopicClick: (String) -> Unit,
    onSearchClicked: (String) -> Unit,
    showClose: Boolean = true,
    screenName: String = CategoryViewModel.SCREEN_NAME,
) {
    val context = LocalContext.current
    val state by viewModel.uiState.collectAsState()
    // Only a RESULT_OK result reaches onTopicSelected, so a feed left any other way is ignored; a
    // result with no data is passed on as an empty Intent, so the callback never gets null.
    val miniMain = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) onTopicSelected(result.data ?: Intent())
    }
    // Shared by OpenMiniMain and OpenUserCategory, so both open the feed through the launcher and
    // report its result the same way.
    val openMiniMain = { category: Category ->
        miniMain.launch(Intent(context, MiniMainActivity::class.java).putExtra(AppConstants.EXTRA_CATEGORY, category))
    }

    // Keyed on screenName, so the event is logged once when the screen enters composition and
    // again only if screenName changes, not on each recomposition.
    LaunchedEffect(screenName) {
        Analytics.logEvent("$screenName - Topics Viewed")
    }

    LaunchedEffect(viewModel) {
        // Collection lasts while the screen is composed with this view model; navigation has no
        // replay, so events emitted while nothing collects are not delivered later.
        // OpenUserCategory carries the type of a CollectionNormalizer entry, so first finds that
        // entry and takes its title.
        viewModel.navigation.collect { event ->
            when (event) {
                is NavigationEvent.Dismiss, is NavigationEvent.Back -> onClose()
                is NavigationEvent.OpenMiniMain -> openMiniMain(event.selected)
                is NavigationEvent.OpenPackage -> onTopicClick(event.currentPackage)
                is NavigationEvent.OpenSearch -> onSearchClicked(event.criteria)
                is NavigationEvent.OpenPaywall -> context.startActivity(
                    PremiumIntents.createPremiumIntent(context, event.source.origin)
                        .putExtra(AppConstants.EXTRA_SOURCE, event.source.origin)
                )
                is NavigationEvent.OpenPremium -> context.startActivity(
                    PremiumIntents.createPremiumIntent(context, event.premiumSource.origin)
                        .putExtra(AppConstants.EXTRA_SOURCE, event.premiumSource.origin)
                )
                is NavigationEvent.OpenSelectorTopics -> context.startActivity(
                    Intent(context, TopicsSelectorActivity::class.java)
                        .putExtra(AppConstants.extraCategories, ArrayList(event.categories))
                )
                is NavigationEvent.OpenUserCategory -> openMiniMain(Category(
                    id = event.userCategory.id,
                    name = context.getString(CollectionNormalizer.entries.first { it.type == event.userCategory }.title),
                ))
                is NavigationEvent.Reload -> viewModel.load()
            }
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text(text = screenName, style = MaterialTheme.typography.titleLarge)
            if (showClose) {
                // Close goes through the view model as a Dismiss event, which the collector above
                // turns into onClose.
                DismissButton(onClick = { viewModel.onCloseClicked() })
            }
        }
        // The field shows searchResult.criteria, so its text comes from state; the first keystroke
        // switches the mode to Search before the query is stored and searched, and a blank query
        // clears the results.
        OutlinedTextField(
            value = state.searchResult.criteria,
            onValueChange = { query ->
                if (state.screenState != CategoryMode.Search) viewModel.onSearchClicked()
                viewModel.onSearchInputChanged(query)
            },
            singleLine = true,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        )
        // Both conditions are needed: in Search mode with criteria "  " the section list is still
        // shown, and in Default mode the search list never is.
        if (state.screenState == CategoryMode.Search && state.searchResult.criteria.isNotBlank()) {
            TopicsSearchList(state.searchResult, viewModel)
        } else {
            TopicsSectionList(state, viewModel, onCollectionSelected)
        }
    }
}

@Composable
private fun TopicsSearchList(result: TopicsSearchResult, viewModel: CategoryViewModel) {
    LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = TabBarClearanceLocal.current)) {
        // Null entries of the found categories are dropped before they are laid out in rows.
        categoryRows(result.categories.filterNotNull(), viewModel)
        item {
            // Tapping a quote calls onQuotesClick, which emits OpenSearch with the current
            // criteria for onSearchClicked; the tapped quote itself is not passed on.
            TopicsResults(result) { viewModel.onQuotesClick() }
        }
        item {
            TextButton(onClick = QuotesClickHandler(viewModel), modifier = Modifier.padding(16.dp)) {
                Text(result.criteria)
            }
        }
    }
}

@Composable
private fun TopicsSectionList(
    state: TopicsViewState,
    viewModel: CategoryViewModel,
    onCollectionSelected: (CollectionNormalizer) -> Unit,
) {
    LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = TabBarClearanceLocal.current)) {
        item {
            Column(modifier = Modifier.padding(vertical = 8.dp)) {
                // One header per CollectionNormalizer entry, in declaration order; the icon comes
                // from a Category built only from the list type's id. A click checks for quotes
                // off the main thread, and an empty list goes to onCollectionSelected.
                CollectionNormalizer.entries.forEach { list ->
                    FavoritesHeader(stringResource(list.title), Category(id = list.type.id).iamCardIcon()) {
                        viewModel.onUserCategoryClicked(list, onCollectionSelected)
                    }
                }
            }
        }
        // The user's own categories get a section, titled with SCREEN_NAME, only when there are
        // some.
        if (state.userCategories.isNotEmpty()) {
            item { SectionTitle(CategoryViewModel.SCREEN_NAME) }
            categoryRows(state.userCategories, viewModel)
        }
        // Sections arrive already without empty ones, since load drops sections with no
        // categories.
        state.sections.forEach { section ->
            item { SectionTitle(section.title) }
            categoryRows(section.categories, viewModel)
        }
    }
}

@Composable
private fun SectionTitle(title: String) {
    Text(
        text = title,
        style = MaterialTheme.typography.titleMedium,
        color = MaterialTheme.colorScheme.primary,
        modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 4.dp),
    )
}

/** The categories in rows of two, each opening its quotes. */
private fun LazyListScope.categoryRows(categories: List<Category>, viewModel: CategoryViewModel) {
    // Example: five categories give rows [a, b], [c, d] and [e], so three items are added and the
    // last row holds one category.
    val rows = categories.chunked(2)
    // The row content's second callback argument is ignored; only the clicked category is passed
    // on.
    items(rows.size, itemContent = CategoryListItemContent(rows) { category, _ -> viewModel.onCategoryClicked(category) }.content)
}
