package categorymix

import androidx.compose.runtime.Composable
import app.ui.state.CategoryEditorViewModel
import app.ui.state.TopicsRemindersWidgetScreen
import com.velmerel.model.Category

// The categories mix selector is the reminders' topics screen; these are the names the mix
// selector activity uses.

typealias CategoriesMixViewModel = CategoryEditorViewModel

/**
 * The reminders' topics screen: the chosen categories, close, the three empty lists (collection,
 * favorites, own) and the premium gate, in that order.
 */
@Composable
fun CategoriesMixScreen(
    viewModel: CategoriesMixViewModel,
    onCategoriesSelected: (List<Category>) -> Unit,
    onClose: () -> Unit,
    onEmptyCollection: () -> Unit,
    onEmptyFavorites: () -> Unit,
    onEmptyOwn: () -> Unit,
    onPremiumRequired: () -> Unit,
) = TopicsRemindersWidgetScreen(
    viewModel,
    onCategoriesSelected,
    onClose,
    onEmptyCollection,
    onEmptyFavorites,
    onEmptyOwn,
    onPremiumRequired,
)
