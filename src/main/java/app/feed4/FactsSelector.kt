package app.feed4

import com.velmerel.managers.QuoteActionsManager

/**
 * Returns up to max quote ids, most recently read first, from reads since the reset.
 */
fun FeedResetUseCase.topReadsForFacts(max: Int): List<String> {
    if (max <= 0) return emptyList()
    return filterAfterReset(QuoteActionsManager.getReadRecords())
        .sortedByDescending { it.getEffectiveReadAt() }
        .take(max)
        .map { it.quoteId }
}

fun factsSource(): String = "facts"

/** Callers reach the selection through this name. */
object FactsSelector {
    fun topReadsForFacts(resetUseCase: FeedResetUseCase, limit: Int): List<String> = resetUseCase.topReadsForFacts(limit)
}
