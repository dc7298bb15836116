/*
 * Keeps the flashcards intro screen's state: the chosen category ids and a topic label derived
 * from them, exposed as a read-only StateFlow. On creation it loads the saved selection from
 * FlashcardsPreferences and logs a view event. selectCategories removes duplicates, then writes
 * the selection to both preferences and state. onStartTapped logs an event and returns the
 * selection.
 */
package app.flashcards2

import androidx.lifecycle.ViewModel
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.ContentManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class FlashcardsIntroViewModel : ViewModel() {
    private val _state = MutableStateFlow(FlashcardsIntroState())
    val stateFlow: StateFlow<FlashcardsIntroState> = _state.asStateFlow()

    init {
        // Writes the stored list back to preferences unchanged before deriving its label.
        updateSelection(FlashcardsPreferences.selectedCategoryIds)
        AnalyticsManager.trackEvent("Flashcards Intro - Viewed")
    }

    /**
     * Writes preferences before state and picks the label by count: [] gives PrimaryTopic, ["a"]
     * gives CustomTopic, ["a","b"] gives SecondaryTopic.
     */
    private fun updateSelection(raw: List<String>) {
        FlashcardsPreferences.selectedCategoryIds = raw
        val topic = when (raw.size) {
            0 -> FlashcardsTopic.PrimaryTopic
            1 -> {
                val resolved = ContentManager.getCategoryName(raw[0])
                // Falls back to the raw id when the name lookup returns an empty string.
                FlashcardsTopic.CustomTopic(name = resolved.ifEmpty { raw[0] })
            }
            else -> FlashcardsTopic.SecondaryTopic
        }

        // Replaces the list and the label in one update, so collectors never see one without the
        // other.
        _state.update { it.copy(selectedCategoryIds = raw, topicLabel = topic) }
    }

    fun onStartTapped(): List<String> {
        // Reads the selection from state, not from preferences.
        val selection = _state.value.selectedCategoryIds
        AnalyticsManager.trackEventWithProperties(
            "Flashcards Intro - Start Tapped", mapOf(
                "Topics" to if (selection.isEmpty()) "All"
                else "Custom"
            )
        )
        return selection
    }

    /**
     * Persists the new selection immediately.
     */
    fun selectCategories(categoryIds: List<String>) {
        // ["a","b","a"] becomes ["a","b"] and so gives SecondaryTopic, while ["a","a"] becomes
        // ["a"] and gives CustomTopic.
        updateSelection(categoryIds.distinct())
    }
}
