/*
 * Stateless serializable singleton; it carries no data beyond its type.
 */
package app.flashcards2

import kotlinx.serialization.Serializable

@Serializable
data object FlashcardsIntroNavigation
