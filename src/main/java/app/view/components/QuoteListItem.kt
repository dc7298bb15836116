/*
 * Draws one quote as a tappable card laid out in a row, with the text on the left and, for
 * favorites shown outside the Favorites tab, a bookmark on the right. It keeps no state, and a tap
 * passes the whole QuoteState back to the caller.
 */
package app.view.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.R
import app.model.QuoteState
import app.theme.AppTheme

/**
 * One quote of a content list: its readable text on a card; a tap hands the quote to
 * [onQuoteAction]. Outside the favorites tab a bookmark marks the quotes that are favorites.
 */
@Composable
fun QuoteListItem(
    item: QuoteState,
    section: CollectionTab,
    onQuoteAction: (QuoteState) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The theme's card shape is used for both the clip and the border, so the outline follows the
    // same corners as the fill.
    val shape = AppTheme.shapes.card
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .background(AppTheme.colors.surface)
            .border(1.dp, AppTheme.colors.border, shape)
            .appClickable(onClick = { onQuoteAction(item) })
            .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text all the width the bookmark leaves. Long quotes therefore wrap
        // and, past four lines, end in an ellipsis instead of pushing the icon off the row.
        Text(
            text = buildQuoteDisplayText(item.quote),
            modifier = Modifier.weight(1f),
            color = AppTheme.colors.text,
            overflow = TextOverflow.Ellipsis,
            maxLines = 4,
            style = AppTheme.typography.body,
        )
        // A favorite shows the mark on every other tab. On the Favorites tab the mark is left out
        // whatever isFavorite holds.
        if (item.isFavorite && section != CollectionTab.Favorites) {
            Icon(
                painter = painterResource(R.drawable.ic_bookmark_on),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = AppTheme.colors.text,
            )
        }
    }
}
