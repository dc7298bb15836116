/*
 * Builds the item lambda for a lazy list whose rows cannot be selected. For each index it reads
 * the quote at that position, so the list's item count must not exceed quotes.size. It draws the
 * quote as a QuoteTable inside an animated Box.
 */
package app.view.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import model.VocabularyState

/**
 * Item content for non-selectable lazy list items. Each item's actions are
 * passed to [onAction] as [QuoteEvent]s.
 */
fun nonSelectableItemContent(
    quotes: List<VocabularyState>,
    collection: CollectionTab,
    onAction: (QuoteEvent) -> Unit
): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
    val item = quotes[index]
    Box(
        modifier = Modifier.animateItem(),
        contentAlignment = Alignment.CenterStart
    ) {
        // Each callback wraps the same item in its matching QuoteEvent, and toggling actions is
        // sent as Dismiss.
        QuoteTable(
            currentCollectionTab = collection,
            vocabularyState = item,
            onLike = { onAction(QuoteEvent.Like(item)) },
            onCopy = { onAction(QuoteEvent.Copy(item)) },
            onSave = { onAction(QuoteEvent.Save(item)) },
            onShare = { onAction(QuoteEvent.Share(item)) },
            onReport = { onAction(QuoteEvent.Report(item)) },
            onToggleActions = { onAction(QuoteEvent.Dismiss(item)) }
        )
    }
}
