/*
 * Provides the quote list content for the collection tabs: an empty-state message chosen per tab
 * and a lazy list of QuoteTable rows. The list wraps each row action in a QuoteEvent that carries
 * the row's VocabularyState. Every event goes to the single onQuoteAction callback, so the caller
 * decides what each one does.
 */
package components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.R
import app.model.QuoteUtils
import app.theme.AppTheme
import app.view.components.CollectionTab
import app.view.components.QuoteEvent
import app.view.components.QuoteTable
import model.VocabularyState

/** The message a quote list of [tab] shows while it has no quotes. */
@Composable
fun NoItemsMessageContent(tab: CollectionTab) {
    // The when has no else branch, so a new CollectionTab value will not compile until it is given
    // a message here.
    val message = when (tab) {
        CollectionTab.Favorites -> R.string.empty_favorites_message
        CollectionTab.Own -> R.string.empty_own_message
        CollectionTab.Collections -> R.string.empty_collections_message
        CollectionTab.History -> R.string.empty_history_message
        CollectionTab.Search -> R.string.empty_search_message
    }
    // The message is centred in all the available space, with 24 dp of padding on every side.
    Box(modifier = Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
        Text(
            text = stringResource(message),
            color = AppTheme.colorScheme.textSecondary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.body,
        )
    }
}

/** The quotes of [tab], one [QuoteTable] row each; every row action reaches [onQuoteAction]. */
@Composable
fun QuoteList(
    quotes: List<VocabularyState>,
    tab: CollectionTab,
    modifier: Modifier = Modifier,
    onQuoteAction: (QuoteEvent) -> Unit,
) {
    LazyColumn(modifier = modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Rows are keyed by the quote's QuoteUtils.selectionKey, so Compose keeps each row's state
        // when the list changes order. LazyColumn throws if two quotes produce the same key.
        items(quotes, key = { QuoteUtils.selectionKey(it.quote) }) { quote ->
            QuoteTable(
                currentCollectionTab = tab,
                vocabularyState = quote,
                onLike = { onQuoteAction(QuoteEvent.Like(quote)) },
                onCopy = { onQuoteAction(QuoteEvent.Copy(quote)) },
                onSave = { onQuoteAction(QuoteEvent.Save(quote)) },
                onShare = { onQuoteAction(QuoteEvent.Share(quote)) },
                onReport = { onQuoteAction(QuoteEvent.Report(quote)) },
                onToggleActions = {},
            )
        }
    }
}
