package app.flashcards2

import kotlinx.serialization.Serializable

/**
 * Navigation route for the deck session. [categoryIds] — the category ids the deck
 * is built from.
 */
@Serializable
data class FlashcardsDeckNavigation(val categoryIds: List<String>)
