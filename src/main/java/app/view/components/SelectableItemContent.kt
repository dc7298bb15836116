/*
 * Builds the item lambda for a lazy list whose rows can be selected. Each index reads the quote at
 * that position. A row counts as selected when the key that QuoteUtils.getUniqueKey makes from its
 * quote is in selectedKeys. Its display text is remembered per quote, so it is recomputed only
 * when the quote changes. selectableRow wraps a QuoteTable, and a click calls onSelect with the
 * item.
 */
package app.view.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.model.QuoteUtils
import model.VocabularyState

/**
 * Item content for selectable lazy list items. An item is selected when its
 * key is in [selectedKeys].
 */
fun selectableItemContent(
    quotes: List<VocabularyState>,
    selectionMode: Boolean,
    selectedKeys: Set<String>,
    onSelect: (VocabularyState) -> Unit,
    collection: CollectionTab,
    onAction: (QuoteEvent) -> Unit
): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
    val item = quotes[index]
    val isSel = selectedKeys.contains(QuoteUtils.getUniqueKey(item.quote))
    val rowText = remember(item.quote) { getDisplayText(item.quote) }
    selectableRow(
        selectionMode = selectionMode,
        isSelected = isSel,
        onClick = { onSelect(item) },
        modifier = Modifier.animateItem(),
        quoteText = rowText
    ) {
        // Uses the same event mapping as nonSelectableItemContent, so both lists send identical
        // QuoteEvents for an item.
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
