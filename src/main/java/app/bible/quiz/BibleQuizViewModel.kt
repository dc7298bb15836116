/*
 * Runs one Bible quiz session: it shows each question, scores answers, and updates favourites and
 * collections from the review screen. Every change is published as a copy of one BibleQuizUiState
 * in a StateFlow, and the screen reacts to it. The immutable BibleQuizSession in quizState is
 * replaced on each answer or advance. The UI then calls refreshState. An answer goes through
 * onAnswerSelected or resumePendingAnswer, then submitAnswer; next comes onNextTapped or
 * onQuizFinished, then advance, which either moves to the next question or saves the record and
 * sets finished.
 */
package app.bible.quiz

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.collection.CollectionQuoteUseCase
import app.collection.CollectionResult
import com.velmerel.managers.CollectionsManager
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.SettingsManager
import com.velmerel.model.UserQuote
import com.velmerel.quiz.bible.BibleQuizAnswer
import com.velmerel.quiz.bible.BibleQuizQuestion
import com.velmerel.quiz.bible.BibleQuizRepository
import com.velmerel.quiz.bible.BibleQuizSession
import goals.GoalsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import quiz2.AnswerStatus

class BibleQuizViewModel(private val origin: String) : ViewModel() {

    /**
     * Session is immutable, so submitAnswer and advance swap in a new copy instead of mutating it.
     */
    private var quizState: BibleQuizSession = BibleQuizRepository.buildSession()
    /**
     * Holds an answer tapped while the daily limit blocked it, so resumePendingAnswer can submit
     * it after the unlock sheet closes.
     */
    private var pendingAnswerId: String? = null

    val questions: List<BibleQuizAnswer> get() = quizState.answers
    val score: Int get() = quizState.correctCount
    val questionCount: Int get() = quizState.answers.size

    private val _uiState = MutableStateFlow(BibleQuizUiState())
    val uiStateFlow = _uiState.asStateFlow()
    /**
     * Drives the option colours in buildAnswerItems; null means no answer has been given for the
     * current question.
     */
    private var selectedAnswerId: String? = null

    init {
        // Fills the state with the first question so the screen has options before any call.
        refreshState()
    }

    fun onQuizStarted() {
        BibleQuizRepository.setHasOpened(true)
        AnalyticsManager.registerAction("Bible Quiz - Started", mapOf("origin" to origin))
    }

    fun trackQuestionViewed() {
        // Logs nothing when the session has no current question.
        val question = quizState.currentQuestion ?: return
        AnalyticsManager.registerAction(
            "Bible Quiz - Question Viewed",
            mapOf(
                "origin" to origin,
                "question_index" to quizState.currentIndex + 1,
                "question_type" to question.categoryType.slug
            )
        )
        // Logs a second read event, but only for questions that carry a quote.
        question.quote?.let { quoteText ->
            AnalyticsManager.registerAction(
                "Read Quote",
                mapOf(
                    "Quote" to quoteText,
                    "quote_source" to "bible_quiz",
                    "Category" to question.categoryType.slug,
                    "Origin" to "Bible Quiz"
                )
            )
        }
    }

    fun onAnswerSelected(answerId: String) {
        // Ignores taps after the current question is answered, so it cannot be scored twice.
        if (_uiState.value.isAnswered) return
        // Past the daily limit the answer is held back until the quiz is unlocked
        if (BibleQuizRepository.isDailyLimitReached()) {
            pendingAnswerId = answerId
            _uiState.update { it.copy(showUnlockSheet = true) }
            AnalyticsManager.registerAction(
                "Bible Quiz - Unlock Quiz Viewed",
                mapOf("origin" to origin)
            )
            return
        }
        // Only non-premium answers count toward the daily limit, and each one is counted before it
        // is submitted.
        if (!SettingsManager.isPremium) BibleQuizRepository.recordDailyAnswer()
        submitAnswer(answerId)
    }

    fun clearPendingAnswer() {
        pendingAnswerId = null
        _uiState.update { it.copy(showUnlockSheet = false) }
    }

    /**
     * Called after the unlock sheet closes. The held answer is cleared either way but only
     * submitted if the user is now premium, so a user who did not upgrade loses it.
     */
    fun resumePendingAnswer() {
        val answerId = pendingAnswerId ?: return
        pendingAnswerId = null
        if (SettingsManager.isPremium) submitAnswer(answerId)
    }

    fun onUnlockTapped() {
        AnalyticsManager.registerAction(
            "Bible Quiz - Unlock Quiz Tapped",
            mapOf("origin" to origin)
        )
        _uiState.update {
            // A fresh timestamp makes each tap a distinct value, so the StateFlow emits even if a
            // previous paywall request was never cleared.
            it.copy(showUnlockSheet = false, paywallRequest = System.currentTimeMillis())
        }
    }

    /**
     * Returns silently when there is no current question.
     */
    private fun submitAnswer(answerId: String) {
        val question = quizState.currentQuestion ?: return
        val isCorrect = answerId == question.correctAnswerId
        // Set before buildAnswerItems runs below, so the rebuilt options show success and failure
        // colours.
        selectedAnswerId = answerId

        // Appends the answer; the session derives its correct count from this list.
        quizState = quizState.copy(
            answers = quizState.answers + BibleQuizAnswer(question, answerId, isCorrect)
        )

        AnalyticsManager.registerAction(
            "Bible Quiz - Question Answered",
            mapOf(
                "origin" to origin,
                "question_index" to quizState.currentIndex + 1,
                "question_type" to question.categoryType.slug,
                "is_correct" to isCorrect
            )
        )
        _uiState.update {
            it.copy(
                options = buildAnswerItems(question),
                progress = (quizState.currentIndex + 1).toFloat() / quizState.questionCount.coerceAtLeast(1),
                isAnswered = true,
                isLastQuestion = quizState.isLastQuestion,
                answerEvent = it.answerEvent + 1,
                lastAnswerCorrect = isCorrect,
                feedback = BibleQuizAnswerFeedback(
                    isCorrect = isCorrect,
                    correctAnswer = if (isCorrect) null else question.correctAnswerText,
                    explanation = question.explanation,
                    isLastQuestion = quizState.isLastQuestion
                )
            )
        }
    }

    fun onQuizFinished() {
        // Clears the feedback before advance so it is gone by the time the finished state is set.
        _uiState.update { it.copy(feedback = null) }
        advance()
    }

    fun onNextTapped() {
        advance()
    }

    fun onFavoriteTapped(answer: BibleQuizAnswer) {
        val questionId = answer.question.id
        // Read before the state update below, because both the toggle and the background
        // persistence depend on the old value.
        val wasFavorited = _uiState.value.favoritedQuestionIds.contains(questionId)
        // The UI is toggled immediately, before the quote is resolved and stored on the IO
        // dispatcher.
        _uiState.update { state ->
            state.copy(
                favoritedQuestionIds = if (wasFavorited) {
                    state.favoritedQuestionIds - questionId
                } else {
                    state.favoritedQuestionIds + questionId
                }
            )
        }
        viewModelScope.launch(Dispatchers.IO) {
            // If the question has no resolvable quote, nothing is stored and no event is logged,
            // though the icon has already toggled.
            val quote = BibleQuizRepository.resolveQuote(answer.question) ?: return@launch
            if (wasFavorited) {
                FavoritesManager.removeFavorite(quote)
            } else {
                FavoritesManager.saveFavorite(quote)
            }
            GoalsManager.onPremiumChanged(!wasFavorited)
            AnalyticsManager.registerAction(
                "Bible Quiz Review - Favorite Tapped",
                mapOf(
                    "origin" to origin,
                    "Quote" to quote.quote,
                    "added" to !wasFavorited
                )
            )
        }
    }

    fun onSaveTapped(answer: BibleQuizAnswer) {
        val questionId = answer.question.id
        val alreadySaved = _uiState.value.savedQuestionIds.contains(questionId)
        viewModelScope.launch {
            val quote = withContext(Dispatchers.IO) {
                BibleQuizRepository.resolveQuote(answer.question)
            } ?: return@launch
            AnalyticsManager.registerAction(
                "Bible Quiz Review - Save Tapped",
                mapOf("origin" to origin, "Quote" to quote.quote)
            )
            // A question already saved opens the collection editor instead of toggling again.
            if (alreadySaved) {
                _uiState.update { it.copy(collectionEditRequest = quote) }
            } else {
                // Each result gets its own handling: one added collection marks the question saved
                // and reports it, a removal reloads the flags from storage, and having none or
                // several collections opens the editor.
                when (val result = CollectionQuoteUseCase().toggleQuote(quote)) {
                    is CollectionResult.CollectionAdded -> _uiState.update {
                        it.copy(
                            savedQuestionIds = it.savedQuestionIds + questionId,
                            savedToCollection = SavedQuoteToCollection(result.collection, quote)
                        )
                    }
                    is CollectionResult.CollectionRemoved -> loadReviewState()
                    CollectionResult.NoCollections,
                    CollectionResult.MultipleCollections -> {
                        _uiState.update { it.copy(collectionEditRequest = quote) }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the favourite and saved flags for every answered question from storage, replacing
     * both sets wholesale. Questions whose quote cannot be resolved are left out of both.
     */
    fun loadReviewState() {
        viewModelScope.launch {
            // Resolving quotes and querying the managers runs on the IO dispatcher; only the state
            // update returns to the caller's context.
            val (favoritedIds, savedIds) = withContext(Dispatchers.IO) {
                val favorites = mutableSetOf<Int>()
                val saved = mutableSetOf<Int>()
                quizState.answers.forEach { answer ->
                    val quote = BibleQuizRepository.resolveQuote(answer.question) ?: return@forEach
                    if (FavoritesManager.isFavorite(quote)) favorites.add(answer.question.id)
                    if (CollectionsManager.containsQuote(quote)) saved.add(answer.question.id)
                }
                favorites to saved
            }
            _uiState.update {
                it.copy(
                    favoritedQuestionIds = favoritedIds,
                    savedQuestionIds = savedIds
                )
            }
        }
    }

    fun resetOverlay() {
        _uiState.update { it.copy(showCloseSheet = false) }
    }

    fun showUnlockDialog() {
        _uiState.update { it.copy(showCloseSheet = true) }
    }

    fun showLockedDialog() {
        _uiState.update { it.copy(showNextButton = true, feedback = null) }
    }

    fun showReviewSheet() {
        _uiState.update { it.copy(leave = true, showCloseSheet = false) }
    }

    fun showQuote(quote: UserQuote) {
        _uiState.update { it.copy(collectionEditRequest = quote) }
    }

    fun dismissQuote() {
        _uiState.update { it.copy(collectionEditRequest = null) }
    }

    fun dismissAll() {
        _uiState.update { it.copy(paywallRequest = null) }
    }

    fun resetFlags() {
        _uiState.update { it.copy(savedToCollection = null) }
    }

    private fun advance() {
        // On the last question the session is saved as a record and the screen is marked finished;
        // the index is not moved past the end.
        if (quizState.isLastQuestion) {
            BibleQuizRepository.saveRecord(BibleQuizRepository.toRecord(quizState))
            AnalyticsManager.registerAction(
                "Bible Quiz - Completed",
                mapOf("score" to quizState.correctCount, "origin" to origin)
            )
            _uiState.update { it.copy(finished = true, showNextButton = false) }
        } else {
            // Moving the index alone is not enough; refreshState must run to reset the answered
            // flags and options for the new question.
            quizState = quizState.copy(currentIndex = quizState.currentIndex + 1)
            refreshState()
        }
    }

    private fun refreshState() {
        // Cleared first so buildAnswerItems renders every option as neutral.
        selectedAnswerId = null
        val question = quizState.currentQuestion
        _uiState.update {
            it.copy(
                question = question,
                questionIndex = quizState.currentIndex,
                totalQuestions = quizState.questionCount,
                options = question?.let { current -> buildAnswerItems(current) } ?: emptyList(),
                progress = quizState.currentIndex.toFloat() / quizState.questionCount.coerceAtLeast(1),
                isAnswered = false,
                showNextButton = false,
                isLastQuestion = quizState.isLastQuestion,
                feedback = null
            )
        }
    }

    /**
     * Maps each option to a status from selectedAnswerId and the correct id. Example: selected B
     * with A correct gives A Success, B Failure and the rest Neutral. Because the correct check
     * comes first, a right pick shows Success.
     */
    private fun buildAnswerItems(question: BibleQuizQuestion): List<BibleQuizOptionItem> {
        return question.answers.map { answer ->
            val status = when {
                // With no selection, every option is neutral, even the correct one.
                selectedAnswerId == null -> AnswerStatus.Neutral
                answer.id == question.correctAnswerId -> AnswerStatus.Success
                answer.id == selectedAnswerId -> AnswerStatus.Failure
                else -> AnswerStatus.Neutral
            }
            BibleQuizOptionItem(answer.id, answer.text, status)
        }
    }
}
