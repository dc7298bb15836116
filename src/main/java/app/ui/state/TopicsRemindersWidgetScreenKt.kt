/*
 * Shows a category picker that lists user categories and sectioned categories as checkable rows,
 * with a search mode that swaps both the top bar and the list. TopicsRemindersWidgetScreen
 * collects the view model's state, turns one-shot action values into navigation callbacks, and
 * passes view-model methods down as plain callbacks to CategoryMixScreenContent. That content
 * crossfades on isSearching between a search bar with a flat list and a titled bar with a
 * sectioned list. The isFlashcardsPicker flag changes the title, the first list row and what the
 * back arrow does. Rows get their grouped look from an ItemPosition computed from each row's index
 * within its group.
 */
package app.ui.state

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.model.Section
import app.resources.R
import app.theme.AppTheme
import app.view.components.actionIcon
import app.view.components.ItemPosition
import app.view.components.ScreenTopBar
import app.view.components.Search
import app.view.components.TableCheck
import app.view.components.TrackScreenViewed
import app.view.components.TrackedBackHandlerSimple
import app.view.components.actionNavigationText
import app.view.components.backNavigationIcon
import app.view.components.factsSecondaryButton
import app.view.components.oldCheckCheck
import com.velmerel.managers.AnalyticsManager
import com.velmerel.model.Category
import java.util.Locale

/**
 * Entry point that binds the view model to the stateless content; every user action goes back to
 * the view model or to one of the navigation callbacks.
 */
@Composable
@Suppress("LongMethod")
fun TopicsRemindersWidgetScreen(
    viewModel: CategoryEditorViewModel,
    onCategoriesSelected: (List<Category>) -> Unit,
    onNavigationClick: () -> Unit,
    onEmptyCollection: () -> Unit,
    onEmptyFavorites: () -> Unit,
    onEmptyOwn: () -> Unit,
    onPremiumRequired: () -> Unit
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Keyed on state.action, so this runs again only when a new action object arrives. Each of the
    // four known values calls its callback and then dismissPremium; a null or unknown value does
    // nothing.
    LaunchedEffect(state.action) {
        when (state.action?.value) {
            "empty_collection" -> {
                onEmptyCollection()
                viewModel.dismissPremium()
            }
            "empty_own" -> {
                onEmptyOwn()
                viewModel.dismissPremium()
            }
            "require_premium" -> {
                onPremiumRequired()
                viewModel.dismissPremium()
            }
            "empty_favorites" -> {
                onEmptyFavorites()
                viewModel.dismissPremium()
            }
        }
    }

    // The callback names differ from the view-model methods behind them (select all goes to
    // saveSelection, search opens through resetSearch, leaving search calls updateSections, all
    // words calls clearSelection). onSave reads the selected categories when it is clicked, not
    // when this composes.
    CategoryMixScreenContent(
        state = state,
        onCategoryClick = viewModel::onCategoryClicked,
        onSelectSection = viewModel::selectSection,
        onSelectAll = viewModel::saveSelection,
        onSave = { onCategoriesSelected(viewModel.getSelectedCategories()) },
        onSearchClicked = viewModel::resetSearch,
        onSearchChanged = viewModel::onSearchTextChanged,
        onExitSearch = viewModel::updateSections,
        onClose = onNavigationClick,
        onAllWordsSelected = viewModel::clearSelection,
    )
}

/** The search mode top bar: back, the search field showing [query], then [actions]. */
@Composable
private fun SearchTopAppBar(
    query: String,
    onBack: () -> Unit,
    onQueryChange: (String) -> Unit,
    actions: @Composable RowScope.() -> Unit = {},
) {
    // The weight(1f) on the search field gives it all the width left between the back icon and the
    // actions.
    Row(
        modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        backNavigationIcon(onClick = onBack)
        Search(query = query, onQueryChange = onQueryChange, modifier = Modifier.weight(1f))
        actions()
    }
}

/**
 * Decorative only (null content description); drawn at 60% opacity in the secondary content colour
 * to mark a category that is not free.
 */
@Composable
private fun CategoryLockIcon() {
    Image(
        painter = painterResource(id = R.drawable.ic_lock),
        contentDescription = null,
        modifier = Modifier.alpha(0.6f),
        colorFilter = ColorFilter.tint(AppTheme.colorScheme.contentSecondary)
    )
}

/** The lock icon alone, as the reminders widget previews it. */
@Composable
internal fun CategoryLockIconPreview() {
    // Wrapped in AppTheme so that AppTheme.colorScheme, which the icon's tint reads, resolves
    // outside the app's own theme.
    AppTheme {
        CategoryLockIcon()
    }
}

/**
 * Stateless screen body: what it shows comes only from state, and every interaction is reported
 * through the callbacks.
 */
@Composable
fun CategoryMixScreenContent(
    state: SelectorMixState,
    onCategoryClick: (Category) -> Unit,
    onSelectSection: (Section) -> Unit,
    onSelectAll: () -> Unit,
    onSave: () -> Unit,
    onSearchClicked: () -> Unit,
    onSearchChanged: (String) -> Unit,
    onExitSearch: () -> Unit,
    onClose: () -> Unit,
    onAllWordsSelected: () -> Unit = {},
) {
    // Outside the flashcards picker, going back only closes the screen
    val onSaveClick: () -> Unit = if (state.isFlashcardsPicker) onSave else onClose

    // Keyed on isSearching, so the search is tracked once each time search mode is entered, not on
    // every keystroke. Locale.ROOT lowercases the same way on every device locale. The count sent
    // is state.items.size, which includes sections, not just categories.
    LaunchedEffect(state.isSearching) {
        if (state.isSearching) {
            AnalyticsManager.trackSearch(state.searchCriteria.lowercase(Locale.ROOT), state.items.size)
        }
    }

    TrackScreenViewed("Reminders Mix View")

    // The top bar and the body both crossfade on the same isSearching flag, so they always switch
    // together.
    Scaffold(
        topBar = {
            Crossfade(targetState = state.isSearching, label = "top_app_bar") { isSearching ->
                if (isSearching) {
                    // In search mode, Done calls onSave directly, even outside the flashcards
                    // picker.
                    SearchTopAppBar(
                        query = state.searchCriteria,
                        onBack = onExitSearch,
                        onQueryChange = onSearchChanged,
                        actions = {
                            actionNavigationText(text = stringResource(R.string.done), onClick = onSave)
                        }
                    )
                } else {
                    // The flashcards picker gets its own title; every other use shares
                    // topics_title.
                    val title = if (state.isFlashcardsPicker) {
                        stringResource(R.string.flashcards_topics_title)
                    } else {
                        stringResource(R.string.topics_title)
                    }
                    // The back arrow logs the tap and then runs onSaveClick, so outside the
                    // flashcards picker it closes without saving, while Done always saves.
                    ScreenTopBar(
                        title = title,
                        navigationIcon = {
                            backNavigationIcon(onClick = {
                                AnalyticsManager.trackBackButtonTapped("Categories Mix Screen")
                                onSaveClick()
                            })
                        },
                        actions = {
                            actionIcon(icon = R.drawable.ic_search, onClick = onSearchClicked)
                            actionNavigationText(text = stringResource(R.string.done), onClick = onSave)
                        }
                    )
                }
            }
        },
        containerColor = AppTheme.colorScheme.background,
    ) {
        // Modifier.padding(it) applies the Scaffold's inner padding so the list starts below the
        // top bar.
        Crossfade(
            targetState = state.isSearching,
            modifier = Modifier.padding(it),
            label = "mix_content"
        ) { isSearching ->
            if (isSearching) {
                SearchMixContent(
                    state = state,
                    onCategoryClick = onCategoryClick,
                )
            } else {
                SectionedMixContent(
                    state = state,
                    onSectionClick = onSelectSection,
                    onCategoryClick = onCategoryClick,
                    onSelectAll = onSelectAll,
                    onAllWordsClick = onAllWordsSelected,
                )
            }
        }
    }

    // Back leaves the search first, otherwise behaves like the navigation icon
    TrackedBackHandlerSimple("Categories Mix Screen") {
        // System back first leaves search mode and only closes or saves on a second press.
        if (state.isSearching) {
            onExitSearch()
        } else {
            onSaveClick()
        }
    }
}

/**
 * Builds one flat list: the editable categories of every section first, then the user categories,
 * without duplicates by id. For example, section categories [1, 2 (not editable)] and user
 * categories [1, 3] give [1, 3]. No text filtering happens here; the list shows whatever the state
 * holds. Unique ids matter because they are the LazyColumn keys, and a lazy list rejects duplicate
 * keys.
 */
@Composable
fun DefaultSearchMixContent(
    state: SelectorMixState,
    onCategoryClick: (Category) -> Unit,
) {
    // remember(state) rebuilds the derived list whenever a new state object arrives.
    val categories by remember(state) {
        derivedStateOf {
            (state.items.filterIsInstance<Section>().flatMap { section -> section.categories }.filter { it.isEditable } + state.editableUserCategories.filterIsInstance<Category>())
                .distinctBy { it.id }
        }
    }
    LazyColumn(
        contentPadding = PaddingValues(16.dp)
    ) {
        itemsIndexed(
            items = categories,
            key = { _, item -> item.id },
        ) { index, category ->
            val title = category.title.orEmpty()
            // Single is checked first because a lone row is both index 0 and the last index. With
            // three rows the result is Top, Inner, Bottom.
            val position = when {
                categories.size == 1 -> ItemPosition.Single
                index == 0 -> ItemPosition.Top
                index == categories.lastIndex -> ItemPosition.Bottom
                else -> ItemPosition.Inner
            }
            TableCheck(
                title = title,
                onClick = { onCategoryClick(category) },
                checked = category.isSelected,
                position = position,
                selectionIcon = {
                    oldCheckCheck(
                        isSelected = category.isSelected,
                        modifier = Modifier.size(26.dp)
                    )
                },
                end = lockIcon(category)
            )
        }
    }
}

/**
 * Gives TableCheck an end slot with the lock only for categories that are not free; null leaves
 * the slot empty.
 */
private fun lockIcon(category: Category): (@Composable () -> Unit)? =
    if (!category.isFree) {
        { CategoryLockIcon() }
    } else {
        null
    }

/**
 * Thin wrapper that keeps a public name in front of DefaultSearchMixContent.
 */
@Composable
fun SearchMixContent(
    state: SelectorMixState,
    onCategoryClick: (Category) -> Unit,
) {
    DefaultSearchMixContent(
        state = state,
        onCategoryClick = onCategoryClick
    )
}

/**
 * Rows appear in this order: one top control row, then the user categories separated by dividers,
 * then each section's header and its editable categories. Every item is added inside the
 * LazyColumn builder, so the whole structure is rebuilt from state on each recomposition.
 */
@Composable
fun DefaultSectionedMixContent(
    state: SelectorMixState,
    onSectionClick: (Section) -> Unit,
    onCategoryClick: (Category) -> Unit,
    onSelectAll: () -> Unit,
    onAllWordsClick: () -> Unit = {},
) {
    LazyColumn(
        contentPadding = PaddingValues(horizontal = 16.dp)
    ) {
        // In the flashcards picker the top row is an All words checkbox instead of the select-all
        // button. In the full screen its click goes to clearSelection. The test tag lets UI tests
        // find its check mark.
        if (state.isFlashcardsPicker) {
            item(contentType = "all-words") {
                Box(modifier = Modifier.padding(vertical = 16.dp)) {
                    TableCheck(
                        title = stringResource(R.string.all_words),
                        onClick = onAllWordsClick,
                        checked = state.allWordsSelected,
                        position = ItemPosition.Single,
                        selectionIcon = {
                            oldCheckCheck(
                                isSelected = state.allWordsSelected,
                                modifier = Modifier.size(26.dp).testTag("flashcards.topics.allwords")
                            )
                        }
                    )
                }
            }
        } else {
            item(contentType = "button") {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 16.dp)
                ) {
                    // The same onSelectAll callback serves both labels; when canSelectAll is
                    // false, the button reads Deselect all.
                    val text = if (!state.canSelectAll) {
                        stringResource(R.string.deselect_all)
                    } else {
                        stringResource(R.string.select_all)
                    }
                    factsSecondaryButton(
                        text = text,
                        modifier = Modifier.fillMaxWidth(),
                        onClick = onSelectAll
                    )
                }
            }
        }

        // User categories without section
        if (state.editableUserCategories.isNotEmpty()) {
            // Each user category becomes its own lazy item, so the dividers below can sit between
            // them as separate items.
            state.editableUserCategories.filterIsInstance<Category>().forEachIndexed { index, category ->
                item(contentType = "category") {
                    val title = category.title.orEmpty()
                    val position = when {
                        // Positions for user categories are measured against the
                        // editableUserCategories list, so the group renders with one Top and one
                        // Bottom.
                        state.editableUserCategories.size == 1 -> ItemPosition.Single
                        index == 0 -> ItemPosition.Top
                        index == state.editableUserCategories.lastIndex -> ItemPosition.Bottom
                        else -> ItemPosition.Inner
                    }
                    TableCheck(
                        title = title,
                        onClick = { onCategoryClick(category) },
                        checked = category.isSelected,
                        position = position,
                        selectionIcon = {
                            oldCheckCheck(
                                isSelected = category.isSelected,
                                modifier = Modifier.size(26.dp)
                            )
                        },
                        end = lockIcon(category)
                    )
                }
                // A divider goes between user categories but not after the last one; section
                // categories get no dividers.
                if (index != state.editableUserCategories.lastIndex) {
                    item {
                        HorizontalDivider()
                    }
                }
            }
        }

        // Sections with their categories
        state.items.filterIsInstance<Section>().forEach { section ->
            val sectionCategories = section.categories.filter { cat -> cat.isEditable }
            // A section with no editable categories is skipped entirely, header included.
            if (sectionCategories.isNotEmpty()) {
                // Section header
                if (!section.name.isNullOrEmpty()) {
                    // A section with a null or empty name shows its categories without a header,
                    // so it has no per-section select button.
                    item(contentType = "section") {
                        // The header's button sends the whole section to onSectionClick, which the
                        // screen maps to selectSection.
                        MixSectionHeader(
                            title = section.name,
                            onClick = { onSectionClick(section) }
                        )
                    }
                }

                // Section categories
                sectionCategories.forEachIndexed { index, category ->
                    item(contentType = "category") {
                        val title = category.title.orEmpty()
                        // Positions restart in every section, so each section draws as its own
                        // rounded group; for example, a section with a single category gets
                        // Single.
                        val position = when {
                            sectionCategories.size == 1 -> ItemPosition.Single
                            index == 0 -> ItemPosition.Top
                            index == sectionCategories.lastIndex -> ItemPosition.Bottom
                            else -> ItemPosition.Inner
                        }
                        TableCheck(
                            title = title,
                            onClick = { onCategoryClick(category) },
                            checked = category.isSelected,
                            position = position,
                            selectionIcon = {
                                oldCheckCheck(
                                    isSelected = category.isSelected,
                                    modifier = Modifier.size(26.dp)
                                )
                            },
                            end = lockIcon(category)
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun SectionedMixContent(
    state: SelectorMixState,
    onSectionClick: (Section) -> Unit,
    onCategoryClick: (Category) -> Unit,
    onSelectAll: () -> Unit,
    onAllWordsClick: () -> Unit = {},
) {
    DefaultSectionedMixContent(
        state = state,
        onSectionClick = onSectionClick,
        onCategoryClick = onCategoryClick,
        onSelectAll = onSelectAll,
        onAllWordsClick = onAllWordsClick
    )
}

@Composable
fun MixSectionHeader(
    title: String,
    onClick: () -> Unit
) {
    // A section title with a select-all text button; the top padding separates it from the group
    // above.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
            .padding(top = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the title take the remaining width, which pushes the button to the end
        // of the row.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = AppTheme.colorScheme.contentSecondary,
            style = AppTheme.typography.sectionHeader
        )
        // The button always reads Select all; what the click does is decided by the caller's
        // onClick.
        TextButton(onClick = onClick) {
            Text(text = stringResource(R.string.select_all))
        }
    }
}
