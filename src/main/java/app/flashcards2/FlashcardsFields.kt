package app.flashcards2

/** The two sides of a flashcard; [key] names the side in stored options and test tags. */
enum class FlashcardsFace(val key: String) {
    Front("front"),
    Back("back");

    val storageName: String get() = key
}

/** What a flashcard side can show; [key] names the field in stored options and test tags. */
enum class FlashcardsField(val key: String) {
    Word("word"),
    Pronunciation("pronunciation"),
    Definition("definition"),
    Example("example");

    val storageName: String get() = key
}

/**
 * How the intro names the deck's topic: every category ([PrimaryTopic]), the one chosen category
 * by [name] ([CustomTopic]), or several chosen categories ([SecondaryTopic]).
 */
sealed interface FlashcardsTopic {
    data object PrimaryTopic : FlashcardsTopic
    data object SecondaryTopic : FlashcardsTopic
    data class CustomTopic(val name: String) : FlashcardsTopic
}
