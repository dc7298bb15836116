package app.view.components

import model.VocabularyState

/**
 * An action the user took on a quote row; each carries the row's quote.
 */
sealed class QuoteEvent(open val quote: VocabularyState) {
    data class Like(override val quote: VocabularyState) : QuoteEvent(quote)

    data class Copy(override val quote: VocabularyState) : QuoteEvent(quote)

    data class Save(override val quote: VocabularyState) : QuoteEvent(quote)

    data class Share(override val quote: VocabularyState) : QuoteEvent(quote)

    data class Report(override val quote: VocabularyState) : QuoteEvent(quote)

    data class Dismiss(override val quote: VocabularyState) : QuoteEvent(quote)
}
