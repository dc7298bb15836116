/*
 * Renders a quote from the collection lists as a rounded card, with its text above a row of five
 * icon buttons. The icons are chosen from the VocabularyState flags and the current CollectionTab,
 * and each tap goes straight to the matching lambda; nothing is stored here. Both getDisplayText
 * and the card's text go through buildQuoteDisplayText.
 */
package app.view.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.R
import app.theme.AppTheme
import com.velmerel.model.UserQuote
import model.VocabularyState

/**
 * The readable text of a quote row.
 */
fun getDisplayText(quote: UserQuote): String = buildQuoteDisplayText(quote)

/**
 * A quote row of the collection lists: the quote text, then its actions (like, copy, save to a
 * collection, share, report). The like and save icons show the quote's current state; tapping the
 * text toggles the actions.
 */
@Composable
fun QuoteTable(
    currentCollectionTab: CollectionTab,
    vocabularyState: VocabularyState,
    onLike: () -> Unit,
    onCopy: () -> Unit,
    onSave: () -> Unit,
    onShare: () -> Unit,
    onReport: () -> Unit,
    onToggleActions: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = AppTheme.colorScheme.surface,
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // Only the text is clickable, so taps on the action buttons reach their own handlers
            // and never onToggleActions.
            Text(
                text = getDisplayText(vocabularyState.quote),
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onToggleActions),
                style = AppTheme.typography.body,
                color = AppTheme.colorScheme.textPrimary,
            )
            // SpaceBetween places the first and last buttons at the edges and spreads the other
            // three evenly between them.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The filled heart shows while the quote is a favorite, and the outlined heart
                // otherwise.
                QuoteTableAction(
                    if (vocabularyState.isFavorite) R.drawable.ic_favorite_full_line else R.drawable.ic_favorites_line,
                    onLike,
                )
                QuoteTableAction(R.drawable.ic_copy, onCopy)
                // The Collections tab lists saved quotes, so its save action always shows them saved.
                val saved = vocabularyState.isInCollection || currentCollectionTab == CollectionTab.Collections
                // For example, a quote whose isInCollection is false shows ic_bookmark_on on the
                // Collections tab and ic_bookmark_off on any other tab.
                QuoteTableAction(if (saved) R.drawable.ic_bookmark_on else R.drawable.ic_bookmark_off, onSave)
                QuoteTableAction(R.drawable.ic_share, onShare)
                // The copy, share and report icons never change with the quote's state.
                QuoteTableAction(R.drawable.ic_report, onReport)
            }
        }
    }
}

/**
 * Every action button shares this look: a 24dp icon tinted with onSurface inside an IconButton,
 * with no content description.
 */
@Composable
private fun QuoteTableAction(icon: Int, onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = AppTheme.colorScheme.onSurface,
        )
    }
}
