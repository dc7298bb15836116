package app.topics

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.velmerel.model.Category
import com.velmerel.model.UserQuote

/** A row opening one of the user's lists: its icon and title. */
@Composable
fun FavoritesHeader(title: String, icon: Int, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(painter = painterResource(icon), contentDescription = null, modifier = Modifier.size(24.dp))
        Text(
            text = title,
            style = MaterialTheme.typography.bodyLarge,
            modifier = Modifier.padding(start = 12.dp),
        )
    }
}

/** The close action of the Topics screen. */
@Composable
fun DismissButton(onClick: () -> Unit) {
    TextButton(onClick = onClick) { Text("✕") }
}

/** The quotes found for a search, one per row. */
@Composable
fun TopicsResults(result: TopicsSearchResult, onQuoteClick: (UserQuote) -> Unit = {}) {
    Column(modifier = Modifier.fillMaxWidth()) {
        result.quotes.filterIsInstance<UserQuote>().forEach { quote ->
            Text(
                text = quote.quote,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.fillMaxWidth().clickable { onQuoteClick(quote) }.padding(horizontal = 16.dp, vertical = 8.dp),
            )
        }
    }
}

/** The icon a category shows in the topic lists. */
fun categoryIconRes(category: Category): Int = category.iamCardIcon()

/** The slug of the theme a category is drawn with: its own slug, or its id when it has none. */
fun themeSlug(category: Category): String = category.slug.ifEmpty { category.id }

/** A category cell: icon, label, and a mark when selected. */
@Composable
fun CategoryItem(label: String, icon: Int, selected: Boolean, onClick: () -> Unit) {
    CategoryGridItem(label = label, icon = icon, selected = selected, isIAMCard = false, onClick = onClick)
}

/** A category cell; [showCrown] marks a category that needs premium. */
@Composable
fun categoryItem(title: String, iconRes: Int, isSelected: Boolean, showCrown: Boolean, onClick: () -> Unit) {
    CategoryGridItem(label = title, icon = iconRes, selected = isSelected, isIAMCard = showCrown, onClick = onClick)
}

/**
 * A category cell. [isIAMCard] marks a category that needs premium; in the category packs view
 * ([isCategoryPacksView]) every category is unlocked and shows no mark.
 */
@Composable
fun CategoryGridItem(
    label: String,
    icon: Int,
    selected: Boolean,
    isIAMCard: Boolean,
    isCategoryPacksView: Boolean = false,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(painter = painterResource(icon), contentDescription = null, modifier = Modifier.size(28.dp))
        Text(
            text = label,
            style = MaterialTheme.typography.bodyLarge,
            color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
            modifier = Modifier.padding(start = 12.dp).weight(1f),
        )
        if (isIAMCard && !isCategoryPacksView) {
            Text(text = "★", color = MaterialTheme.colorScheme.primary)
        }
    }
}
