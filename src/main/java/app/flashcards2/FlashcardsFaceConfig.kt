/*
 * Records which of the four flashcard fields a card face shows, read and updated one field at a
 * time through FlashcardsField.
 */
package app.flashcards2

data class FlashcardsFaceConfig(
    val word: Boolean,
    val pronunciation: Boolean,
    val definition: Boolean,
    val example: Boolean,
) {
    fun isFieldEnabled(field: FlashcardsField): Boolean = when (field) {
        FlashcardsField.Word -> word
        FlashcardsField.Pronunciation -> pronunciation
        FlashcardsField.Definition -> definition
        FlashcardsField.Example -> example
    }

    /**
     * Leaves the receiver unchanged and returns a copy where only the chosen field's flag is
     * replaced.
     */
    fun withField(field: FlashcardsField, enabled: Boolean): FlashcardsFaceConfig = when (field) {
        FlashcardsField.Word -> copy(word = enabled)
        FlashcardsField.Pronunciation -> copy(pronunciation = enabled)
        FlashcardsField.Definition -> copy(definition = enabled)
        FlashcardsField.Example -> copy(example = enabled)
    }
}
