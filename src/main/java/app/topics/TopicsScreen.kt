package app.topics

import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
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
import androidx.compose.ui.unit.dp
import app.utils.AppConstants
import com.velmerel.managers.Analytics
import com.velmerel.managers.PremiumIntents
import com.velmerel.model.Category

/**
 * The Topics tab: the user's own lists, the category sections and a category search.
 *
 * A category chosen is handed back through [onTopicSelected] as an intent carrying its id
 * (AppConstants.EXTRA_CATEGORY); the user's lists go to [onCollectionSelected], a package to
 * [onTopicClick] and a quotes search to [onSearchClicked]. With [showClose] the screen offers a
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

    LaunchedEffect(screenName) {
        Analytics.logEvent("$screenName - Topics Viewed")
    }

    LaunchedEffect(viewModel) {
        viewModel.navigation.collect { event ->
            when (event) {
                is NavigationEvent.Dismiss, is NavigationEvent.Back -> onClose()
                is NavigationEvent.OpenMiniMain -> onTopicSelected(
                    Intent().putExtra(AppConstants.EXTRA_CATEGORY, event.selected.id)
                )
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
                is NavigationEvent.OpenSelectorTopics -> onCollectionSelected(CollectionNormalizer.Own)
                is NavigationEvent.OpenUserCategory -> onCollectionSelected(CollectionNormalizer.Collections)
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
                DismissButton(onClick = { viewModel.onCloseClicked() })
            }
        }
        OutlinedTextField(
            value = state.searchResult.criteria,
            onValueChange = { query ->
                if (state.screenState != CategoryMode.Search) viewModel.onSearchClicked()
                viewModel.onSearchInputChanged(query)
            },
            singleLine = true,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        )
        if (state.screenState == CategoryMode.Search && state.searchResult.criteria.isNotBlank()) {
            TopicsSearchList(state.searchResult, viewModel)
        } else {
            TopicsSectionList(state, viewModel, onCollectionSelected)
        }
    }
}

@Composable
private fun TopicsSearchList(result: TopicsSearchResult, viewModel: CategoryViewModel) {
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        items(result.categories.filterNotNull()) { category ->
            TopicRow(category) { viewModel.onCategoryClicked(category) }
        }
        item {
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
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        item {
            Column(modifier = Modifier.padding(16.dp)) {
                CollectionNormalizer.entries.forEach { list ->
                    Text(
                        text = list.name,
                        style = MaterialTheme.typography.bodyLarge,
                        modifier = Modifier.fillMaxWidth().clickable { onCollectionSelected(list) }.padding(vertical = 8.dp),
                    )
                }
            }
        }
        if (state.userCategories.isNotEmpty()) {
            item { SectionTitle(CategoryViewModel.SCREEN_NAME) }
            items(state.userCategories) { category ->
                TopicRow(category) { viewModel.onCategoryClicked(category) }
            }
        }
        state.sections.forEach { section ->
            item { SectionTitle(section.title) }
            items(section.categories) { category ->
                TopicRow(category) { viewModel.onCategoryClicked(category) }
            }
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

@Composable
private fun TopicRow(category: Category, onClick: () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Text(
            text = category.title ?: category.name ?: "",
            style = MaterialTheme.typography.bodyLarge,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
        )
        HorizontalDivider()
    }
}
