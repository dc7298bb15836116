/*
 * Holds one study card built from a UserQuote: its word, type, definition and example, plus an
 * optional transcription and a speaker flag that are filled in after creation. The id defaults to
 * a fresh random UUID.
 */
package app.flashcards

import com.velmerel.model.UserQuote
import java.util.UUID

data class Flashcard(
    val id: String = UUID.randomUUID().toString(),
    val userQuote: UserQuote,
    val word: String,
    val wordType: String,
    val definition: String,
    val example: String,
    val transcription: String? = null,
    val speakerAvailable: Boolean = true,
    val repeatCount: Int = 0,
) {
    /**
     * An empty wordType yields the bare definition, with no leading space.
     */
    val displayDefinition: String
        get() = if (wordType.isEmpty()) {
            definition
        } else {
            "$wordType $definition"
        }

    override fun toString(): String {
        return "FlashcardsCard(id=$id, userQuote=$userQuote, word=$word, wordType=$wordType, " +
            "definition=$definition, example=$example, transcription=$transcription, " +
            "speakerAvailable=$speakerAvailable, repeatCount=$repeatCount)"
    }
}
