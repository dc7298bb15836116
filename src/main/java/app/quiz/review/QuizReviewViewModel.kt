/*
 * Loads the finished quiz named by the saved "id" argument and turns each answered question into a
 * QuizAnswer that pairs the picked and correct quotes with favorite and collection flags. The
 * result is published through state. reloadReview does this work on IO and runs again after a
 * favorite toggle, while setInCollection patches the current items in place.
 */
package app.quiz.review

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmerel.managers.CollectionsManager
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.QuoteHelper.annotateQuotes
import app.collection.FavoriteToggle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.VocabularyState
import quiz2.AnswerStatus
import quiz2.QuizSession
import quiz2.QuizStore

class QuizReviewViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel() {

    // Resolved lazily from the app-wide dependency registry
    private val repository: QuizStore =
        (AppContextHolder.dependencies()[QuizStore::class]?.value
            ?: throw NullPointerException("null cannot be cast to non-null type com.velmerel.view.quiz.QuizRepository")) as QuizStore

    /**
     * Starts with isLoading true and empty items until the first reload finishes.
     */
    private val mutableState = MutableStateFlow(QuizReviewState())
    val state: StateFlow<QuizReviewState> get() = mutableState

    init {
        // reloadReview launches its own coroutine, so this outer launch ends at once and loading
        // runs independently.
        viewModelScope.launch { reloadReview() }
    }

    private fun loadCurrentQuiz(): QuizSession? {
        // A missing id becomes an empty string, which is passed to findQuiz unchanged.
        val quizId = savedStateHandle.get<String>("id").orEmpty()
        return repository.findQuiz(quizId)
    }

    fun reload() {
        reloadReview()
    }

    private fun reloadReview() {
        viewModelScope.launch {
            // If no quiz matches, the coroutine stops here and state keeps isLoading true.
            val quiz = loadCurrentQuiz() ?: return@launch
            val baseAnswers = withContext(Dispatchers.IO) {
                // Only questions with a picked option are kept, so total counts answered
                // questions; for 10 questions with 7 answered, total is 7.
                val data = quiz.questions
                    .filter { question -> question.pickedOption != null }
                    .map { question ->
                        val pickedQuote =
                            requireNotNull(question.pickedOption) { "Required value was null." }
                        // An answered question without a successOption throws
                        // IllegalArgumentException here.
                        val successQuote =
                            requireNotNull(question.successOption) { "Required value was null." }
                        Triple(
                            VocabularyState(
                                quote = pickedQuote,
                                isFavorite = FavoritesManager.isFavorite(pickedQuote),
                                isInCollection = CollectionsManager.containsQuote(pickedQuote),
                            ),
                            VocabularyState(
                                quote = successQuote,
                                isFavorite = FavoritesManager.isFavorite(successQuote),
                                isInCollection = CollectionsManager.containsQuote(successQuote),
                            ),
                            question,
                        )
                    }
                // Each list is annotated in one call; the index lookup below assumes
                // annotateQuotes returns one entry per input, in the same order.
                val pickedQuotes = annotateQuotes(data.map { it.first })
                val successQuotes = annotateQuotes(data.map { it.second })

                data.mapIndexed { index, (_, _, question) ->
                    QuizAnswer(
                        quizSuccessState = successQuotes[index],
                        quizState = pickedQuotes[index],
                        result = AnswerStatus.fromBoolean(question.isAnsweredCorrectly()),
                    )
                }
            }

            // success and total are set explicitly because copy does not rerun the constructor
            // defaults that derive them from items.
            val total = baseAnswers.size
            val success = baseAnswers.count { it.result == AnswerStatus.Success }
            // isFirstQuiz is true only when the store holds exactly one summary.
            mutableState.update {
                it.copy(
                    items       = baseAnswers,
                    success     = success,
                    total       = total,
                    isLoading   = false,
                    isFirstQuiz = repository.countSummaries() == 1,
                )
            }
        }
    }

    /**
     * Toggles the favorite on the picked quote only, then reloads so the isFavorite flags for both
     * quotes are read again from FavoritesManager.
     */
    fun submitAnswer(answer: QuizAnswer) {
        viewModelScope.launch {
            FavoriteToggle().toggleFavorite(answer.quizState.quote)
            reloadReview()
        }
    }

    /**
     * Patches the current items without reloading or calling CollectionsManager; every picked or
     * correct state whose quote id matches is updated, so a quote shown in several answers changes
     * everywhere.
     */
    fun setInCollection(quoteId: String, inCollection: Boolean) {
        mutableState.update { current ->
            current.copy(
                items = current.items.map { answer ->
                    answer.copy(
                        quizState = if (answer.quizState.quote.id == quoteId)
                            answer.quizState.copy(isInCollection = inCollection)
                        else answer.quizState,
                        quizSuccessState = if (answer.quizSuccessState.quote.id == quoteId)
                            answer.quizSuccessState.copy(isInCollection = inCollection)
                        else answer.quizSuccessState,
                    )
                }
            )
        }
    }
}
