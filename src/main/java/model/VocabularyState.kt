package model

/**
 * A quote with its favorite and collection flags, as listed in the answer reviews: the same state
 * as [app.model.QuoteState], under the name the review screens use.
 */
typealias VocabularyState = app.model.QuoteState
