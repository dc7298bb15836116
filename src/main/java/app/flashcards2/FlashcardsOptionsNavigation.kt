package app.flashcards2

import kotlinx.serialization.Serializable

/** Navigation route to the flashcards options; it carries no deck state. */
@Serializable
object FlashcardsOptionsNavigation
