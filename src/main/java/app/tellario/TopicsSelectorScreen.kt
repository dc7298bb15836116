/*
 * Composes a topic-category picker that observes the view model's state and shows a search bar
 * over a lazy list: the user's own categories first, then editable categories grouped under
 * section headers. Row and header clicks go back to the view model. One-shot actions in the state
 * are passed to the caller's callbacks and then cleared. Confirming or closing records a
 * screen-view event and hands the caller a Section built from the view model's current quote
 * categories. Analytics calls also record the screen view, searches and the selected category ids.
 */
package app.tellario

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.RaltaTorManager
import com.velmerel.model.Category
import app.model.Section
import com.velmerel.model.isFavorites
import com.velmerel.model.isOwn
import com.velmerel.model.isPinned
import components.CloseButton
import components.ConfirmButton
import app.view.components.ItemPosition
import components.SearchField
import components.SearchTopBar
import components.TopicTableCheck
import app.view.components.TrackGeneratedScreenViewed
import app.view.components.TrackScreenViewed
import components.topicCheck
import java.util.Locale
import app.resources.StringRes
import app.theme.AppTheme

@Composable
fun TopicsSelectorScreen(
    viewModel: TellaRioViewModel,
    origin: String? = "fromCategories",
    onCategoriesSelected: (Section) -> Unit,
    onEmptyCollection: () -> Unit,
    onEmptyFavorites: () -> Unit,
    onEmptyOwn: () -> Unit,
    onPremiumRequired: () -> Unit,
) {
    // Each new state value triggers recomposition, and collection pauses while the lifecycle is
    // below STARTED.
    val stateValue by viewModel.state.collectAsStateWithLifecycle()
    // Used only to drop keyboard focus when the search field's focus-clearing callback fires.
    val searchState = LocalFocusManager.current

    TrackScreenViewed("Followed Categories Screen - Viewed")

    // The effect restarts whenever isSearching flips, but it tracks only on the change to true.
    // Locale.ROOT keeps the lowercasing independent of the device locale. The count sent is the
    // number of sections in items at that moment.
    LaunchedEffect(stateValue.isSearching) {
        if (stateValue.isSearching) {
            AnalyticsManager.trackSearch(
                stateValue.searchCriteria.lowercase(Locale.ROOT),
                stateValue.items.size
            )
        }
    }

    // One-shot actions from the view model are handled once and then cleared
    LaunchedEffect(stateValue.action) {
        // Only these four values are handled; null or any other value does nothing and is not
        // reset. After resetState the action key changes, so the effect runs again and that run
        // falls through harmlessly.
        when (stateValue.action?.value) {
            "empty_collection" -> {
                onEmptyCollection()
                viewModel.resetState()
            }
            "empty_own" -> {
                onEmptyOwn()
                viewModel.resetState()
            }
            "require_premium" -> {
                onPremiumRequired()
                viewModel.resetState()
            }
            "empty_favorites" -> {
                onEmptyFavorites()
                viewModel.resetState()
            }
        }
    }

    Scaffold(
        topBar = {
            SearchTopBar(
                stringResource(StringRes.tellaRioTitle),
                {
                    // A null or any other origin shows the close button. The two buttons differ in
                    // look, but their handlers below run the same steps.
                    if (origin == "fromCategories") {
                        ConfirmButton({ confirmCategories(onCategoriesSelected, viewModel) })
                    } else {
                        CloseButton(onClick = { confirmSelection(onCategoriesSelected, viewModel) })
                    }
                },
                {},
                {
                    // The arguments are the modifier, the current text, the callback that clears
                    // focus and the text-change callback.
                    SearchField(
                        Modifier.padding(horizontal = 16.dp),
                        stateValue.searchCriteria,
                        { searchState.clearFocus() },
                        { onSearchCriteria(viewModel, it) }
                    )
                }
            )
        },
        containerColor = AppTheme.colorScheme.background()
    ) { paddings ->
        Column(modifier = Modifier.padding(paddings).padding(top = 16.dp)) {

            // A header's select-all click goes to onSectionFollowed with the whole section. A row
            // click toggles that single category.
            SectionedTopicsContent(
                state = stateValue,
                onSectionClick = { section ->
                    viewModel.onSectionFollowed(section)
                },
                onCategoryClick = { category ->
                    viewModel.onCategoryToggle(category)
                }
            )
        }
    }

    (TrackGeneratedScreenViewed("Followed Categories Screen") {
        // Reports the current selection as the tracked parameters.
        mapOf("categories" to viewModel.getQuotesCategories().map { it.id })
    })
}

private fun onSearchCriteria(
    viewModel: TellaRioViewModel,
    criteria: String
) {
    // The raw text is forwarded on every change with no trimming or lowercasing; lowercasing
    // happens only in the analytics call.
    viewModel.updateSearchText(criteria)
}

private fun confirmSelection(
    onCategoriesSelected: (Section) -> Unit,
    viewModel: TellaRioViewModel
) {
    AnalyticsManager.trackScreenViewed("Followed Categories Screen")
    // Only the categories field is set, so the Section's other fields keep their defaults.
    onCategoriesSelected(Section(categories = viewModel.getQuotesCategories()))
}

private fun confirmCategories(
    onCategoriesSelected: (Section) -> Unit,
    viewModel: TellaRioViewModel
) {
    AnalyticsManager.trackScreenViewed("Followed Categories Screen")
    onCategoriesSelected(Section(categories = viewModel.getQuotesCategories()))
}

@Composable
fun TopicsSectionHeader(
    title: String,
    onClick: () -> Unit
) {
    // IntrinsicSize.Max makes the row as tall as its tallest child, so the title and button centre
    // against each other.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
            .padding(top = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f gives the title all leftover width, which pushes the button to the end.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = AppTheme.colorScheme.sectionTitle(),
            style = AppTheme.typography.sectionHeader()
        )
        // The header only reports the click; the caller decides what selecting all means.
        TextButton(onClick = onClick) {
            Text(text = stringResource(StringRes.selectAll))
        }
    }
}

@Composable
fun SectionedTopicsContent(
    state: SelectorTopicsState,
    onSectionClick: (Section) -> Unit,
    onCategoryClick: (Category) -> Unit
) {
    // These rows come first and have no header.
    val userCategories = state.editableUserCategories

    // Holds the ids whose check is shown disabled: favorites with no saved favorites, or own
    // categories with a zero count.
    val emptyUserCategoryIds = rememberEmptyUserCategoryIds(userCategories)

    LazyColumn(
        contentPadding = PaddingValues(
            start = 16.dp, top = 0.dp,
            end = 16.dp, bottom = 16.dp
        )
    ) {
        if (userCategories.isNotEmpty()) {
            // The Single check comes first so a lone row is not marked Top. For three rows the
            // positions are Top, Inner, Bottom.
            userCategories.forEachIndexed { index, category ->
                item(contentType = "category") {
                    // The third argument is false for pinned or free categories.
                    TopicTableCheck(
                        category.title.orEmpty(),
                        { onCategoryClick(category) },
                        !category.isPinned && !category.isFree,
                        category.isSelected,
                        when {
                            userCategories.size == 1 -> ItemPosition.Single
                            index == 0 -> ItemPosition.Top
                            index == userCategories.lastIndex -> ItemPosition.Bottom
                            else -> ItemPosition.Inner
                        }
                    ) {
                        // clickable is false so that taps are handled by the row's own callback,
                        // not the check.
                        topicCheck(
                            selected = category.isSelected,
                            modifier = Modifier,
                            clickable = false,
                            enabled = category.id !in emptyUserCategoryIds,
                        )
                    }
                }
                // Spacers go only between rows, so none follows the last row of a group.
                if (index != userCategories.lastIndex) {
                    item {
                        Spacer(modifier = Modifier.height(2.dp))
                    }
                }
            }
        }

        // Each section keeps only its editable categories. Sections left with none are dropped, so
        // no empty header is drawn.
        val editableSections = state.items.mapNotNull { section ->
            val categories = section.categories.filter { it.isEditable }
            if (categories.isEmpty()) return@mapNotNull null
            section to categories
        }

        editableSections.forEach { (section, categories) ->
            if (!section.title.isNullOrEmpty()) {
                // Untitled sections still list their categories, just without a header.
                item(contentType = "section") {
                    TopicsSectionHeader(
                        title = section.title.orEmpty(),
                        onClick = { onSectionClick(section) }
                    )
                }
            }
            // Positions are computed within the filtered list. For example, if two of five
            // categories are editable, they become Top and Bottom.
            categories.forEachIndexed { index, category ->
                item(contentType = "category") {
                    TopicTableCheck(
                        category.title.orEmpty(),
                        { onCategoryClick(category) },
                        !category.id.let { state.mutedCategoryIds.contains(it) } &&
                            !category.isPinned && !category.isFree,
                        category.isSelected,
                        when {
                            categories.size == 1 -> ItemPosition.Single
                            index == 0 -> ItemPosition.Top
                            index == categories.lastIndex -> ItemPosition.Bottom
                            else -> ItemPosition.Inner
                        }
                    ) {
                        // Muted categories get a disabled check and the muted label; for others
                        // the label is null.
                        topicCheck(
                            selected = category.isSelected,
                            modifier = Modifier,
                            clickable = false,
                            enabled = category.id !in state.mutedCategoryIds,
                            label = mutedLabel(state, category.id)
                        )
                    }
                }
                // Spacers separate rows within this section only; none is placed before the next
                // header.
                if (index != categories.lastIndex) {
                    item {
                        Spacer(modifier = Modifier.height(2.dp))
                    }
                }
            }
        }
    }
}

/**
 * The result is recomputed only when the categories list changes. The manager counts are read at
 * that time, so a change in those counts alone does not update the set.
 */
@Composable
private fun rememberEmptyUserCategoryIds(
    categories: List<Category>
) = remember(categories) {
    // Example: a favorites category while getFavoritesSize() is 0 is kept. An own category while
    // count() is 3 is dropped.
    categories
        .filter { category ->
            val favoritesEmpty = category.isFavorites && FavoritesManager.getFavoritesSize() == 0
            favoritesEmpty || (category.isOwn && RaltaTorManager.count() == 0)
        }
        .map { it.id }
        .toSet()
}

/**
 * Composable because stringResource must be called during composition.
 */
@Composable
private fun mutedLabel(
    state: SelectorTopicsState,
    categoryId: String
): String? {
    // A category id found in mutedCategoryIds yields the localized muted text. Any other id yields
    // null, meaning no label.
    if (state.mutedCategoryIds.contains(categoryId)) {
        return stringResource(StringRes.mutedCategory)
    }
    return null
}
