package categorylist

import android.content.Intent
import androidx.compose.runtime.Composable
import app.topics.CategoryViewModel
import app.topics.CollectionNormalizer
import app.topics.TopicsScreen

// The categories picker is the topics screen; these are the names the categories activity uses.

typealias CategoriesViewModel = CategoryViewModel

/** The user's own list that turned out empty: Own, Collections, Favorites or ReframingThoughts. */
typealias CategoryEmpty = CollectionNormalizer

/**
 * The topics screen: [onSuccess] gets the chosen category's intent, [onEmpty] a list of the
 * user's own, [onCategorySelected] a tapped category id and [onSearchResultClick] a search term.
 */
@Composable
fun CategoriesScreen(
    viewModel: CategoriesViewModel,
    onClose: () -> Unit,
    onSuccess: (Intent) -> Unit,
    onEmpty: (CategoryEmpty) -> Unit,
    onCategorySelected: (String) -> Unit,
    onSearchResultClick: (String) -> Unit,
) = TopicsScreen(
    viewModel = viewModel,
    onClose = onClose,
    onTopicSelected = onSuccess,
    onCollectionSelected = onEmpty,
    onTopicClick = onCategorySelected,
    onSearchClicked = onSearchResultClick,
)
