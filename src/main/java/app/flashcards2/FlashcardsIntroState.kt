/*
 * Intro screen state: chosen category ids, none by default, and topic.
 */
package app.flashcards2

data class FlashcardsIntroState(
    val selectedCategoryIds: List<String> = emptyList(),
    val topicLabel: FlashcardsTopic = FlashcardsTopic.PrimaryTopic,
)
