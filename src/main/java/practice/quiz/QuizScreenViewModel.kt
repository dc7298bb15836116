/*
 * Runs a quiz screen. On creation it restores a quiz session using the id kept in
 * SavedStateHandle, or generates a new one, and publishes its questions as QuizPage items in a
 * QuizScreenState flow. Selecting an answer reloads the session from QuizStore, records the pick,
 * rebuilds every page and logs analytics. advanceQuestion moves forward only once the current page
 * has an answer, and sets finishQuiz on the last page. Separate collectors log a view event each
 * time the current index changes and copy a feature flag into the state whenever the A/B cache
 * updates.
 */
package practice.quiz

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.abtest.cache.AbTestRemoteCache
import app.abtest.cache.FeatureFlag
import app.abtest.cache.ParameterFlags
import app.flashcards.CategoryQuoteLoader
import app.flashcards.DistinctQuoteLoader
import app.flashcards.GenerateQuizUseCase
import app.flashcards.MistakeQuoteLoader
import app.utils.asResult
import app.utils.logTiming
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.toQuote
import com.velmerel.model.UserQuote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import quiz2.AnswerStatus
import quiz2.GameType
import quiz2.GameTypes
import quiz2.QuizOption
import quiz2.QuizPage
import quiz2.QuizQuestion
import quiz2.QuizSession
import quiz2.QuizStore
import quiz2.isReminderType
import quiz2.toBaseGameType
import kotlin.time.measureTimedValue

/**
 * Reminder mode needs both a reminder game type and a quote, while words and listId are only read
 * when building a ListGame.
 */
class QuizScreenViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val baseGameType: GameType = GameType.GuessTheWord,
    private val quote: UserQuote? = null,
    private val words: List<String>? = null,
    private val listId: String? = null
) : ViewModel() {

    companion object

    /**
     * The cast throws when constructing the view model if no QuizStore entry is registered,
     * because a null value cannot be cast to the non-null type.
     */
    private val repository: QuizStore = AppContextHolder.dependencies()[QuizStore::class]?.value as QuizStore

    private val _uiState = MutableStateFlow(QuizScreenState())

    /**
     * A reminder type without a quote is not treated as a reminder, so it goes down the normal
     * generation path.
     */
    private val isReminder: Boolean = baseGameType.isReminderType() && quote != null

    val isReminderMode: Boolean
        get() = isReminder

    /**
     * Reminder types map to their base type here, and this value is what the state and
     * per-question game types are built from.
     */
    private val resolvedGameType = if (baseGameType.isReminderType()) {
        baseGameType.toBaseGameType()
    } else {
        baseGameType
    }

    val uiState: StateFlow<QuizScreenState> get() = _uiState

    init {
        // Re-reads the flag on every lastUpdate emission, so the state follows cache refreshes
        // until viewModelScope is cancelled.
        viewModelScope.launch(Dispatchers.IO) {
            AbTestRemoteCache.lastUpdate.collect {
                val enabled = ParameterFlags.isEnabled(FeatureFlag.WordVoicePreload)
                _uiState.update { it.copy(wordVoicePreload = enabled) }
            }
        }

        // A missing quizId, or an id that findQuiz cannot resolve, becomes a failure that recover
        // replaces with a newly generated session. An exception thrown inside recover is not
        // caught, and getOrThrow rethrows it in this coroutine.
        viewModelScope.launch {
            // Restore the saved quiz, or generate a new one when none can be loaded
            val session = savedStateHandle.get<String>("quizId").asResult()
                .mapCatching { id -> requireNotNull(repository.findQuiz(id)) }
                .recover {
                    if (isReminder && quote != null) {
                        measureTimedValue {
                            GenerateQuizUseCase().generateQuizForQuote(quote)
                        }.logTiming("QuizScreenViewModel", "Quiz generation (reminder single)")
                    } else {
                        val questionCount = questionCount(baseGameType)
                        val timeLimit = timeLimit(baseGameType)
                        // Only these three types pass a quote source. Any other type passes null
                        // to generateQuiz. ListGame prefers listId, then the ids in words, then an
                        // empty list.
                        val quotes = when (baseGameType) {
                            GameType.HistoryGame -> DistinctQuoteLoader.loadDistinctQuotes()
                            GameType.MistakesGame -> MistakeQuoteLoader.loadMistakeQuotes()
                            GameType.ListGame -> listId?.let {
                                CategoryQuoteLoader.loadCategoryQuotes(it)
                            } ?: CategoryQuoteLoader.loadQuotesByIds(words ?: emptyList())
                            else -> null
                        }
                        measureTimedValue {
                            GenerateQuizUseCase().generateQuiz(questionCount, timeLimit, quotes)
                        }.logTiming("QuizScreenViewModel", "Quiz generation")
                    }
                }
                .onSuccess {
                    // Storing the id lets a recreated view model find the same session through the
                    // first branch instead of generating a new one.
                    savedStateHandle["quizId"] = it.id
                    repository.removeQuiz(it)
                }
                .getOrThrow()

            // A session, whether restored or new, always starts on page 0, with that page's game
            // type resolved from resolvedGameType.
            _uiState.update {
                it.copy(
                    id = session.id,
                    current = 0,
                    pages = session.questions.map { q -> q.toPracticeQuestion() },
                    currentGameType = GameTypes.resolveGameType(resolvedGameType, 0),
                    resolvedGameType = resolvedGameType,
                    isShuffleGame = resolvedGameType == GameType.Shuffle || resolvedGameType == GameType.Test || resolvedGameType == GameType.HistoryGame || resolvedGameType == GameType.MistakesGame || resolvedGameType == GameType.ListGame,
                )
            }
        }

        // This only emits when current differs from the previous value, so answer-only page
        // updates never log a view event.
        viewModelScope.launch {
            uiState.distinctUntilChangedBy { state -> state.current }
                .onEach(::showFeedback)
                .collect()
        }
    }

    /**
     * Returns early when the index has no page. If there is exactly one wrong option, it fills
     * both the "1" and "2" keys. For example, current 0 logs "Practice Screen 1 - Viewed".
     */
    private fun showFeedback(state: QuizScreenState) {
        val question = state.pages.getOrNull(state.current) ?: return
        viewModelScope.launch {
            val params = buildMap<String, Any?> {
                put("Correct word", question.definition.toQuote().word)
                put("Correct word source", question.definition.origin)
                question.wrongOptions.firstOrNull()?.let {
                    put("Incorrect word 1", it.toQuote().word)
                    put("Incorrect word 1 source", it.origin)
                }
                question.wrongOptions.lastOrNull()?.let {
                    put("Incorrect word 2", it.toQuote().word)
                    put("Incorrect word 2 source", it.origin)
                }
            }

            AnalyticsManager.registerAction(
                action = "Practice Screen %d - Viewed".format(state.current + 1),
                params = params
            )

        }
    }

    /**
     * Skipped when the page is unanswered. The result is the status name lowercased, so Failure
     * gives "failure". word_number is one-based.
     */
    private fun logAnswerEvent(
        state: QuizScreenState,
    ) {
        val question = state.pages.getOrNull(state.current) ?: return
        val answer = question.answer ?: return
        viewModelScope.launch {
            AnalyticsManager.registerAction(
                action = "Practice Screen Result - Viewed",
                params = buildMap<String, Any?> {
                    put("result", answer.status.name.lowercase())
                    put("chosen_word", answer.quote.toQuote().word)
                    put("word_number", state.current + 1)
                    put("Correct word source", question.definition.origin)
                    question.wrongOptions.firstOrNull()?.let {
                        put("Incorrect word 1", it.toQuote().word)
                        put("Incorrect word 1 source", it.origin)
                    }
                    question.wrongOptions.lastOrNull()?.let {
                        put("Incorrect word 2", it.toQuote().word)
                        put("Incorrect word 2 source", it.origin)
                    }
                }
            )
        }
    }

    /**
     * These counts pair with the limits in timeLimit. For example, Sprint gets 200 questions and a
     * limit of 100, and any type not listed gets 20 and 10.
     */
    private fun questionCount(type: GameType) = when (type) {
        GameType.Test -> 60
        GameType.Sprint -> 200
        GameType.Rush -> 400
        GameType.Perfection -> 600
        else -> 20
    }

    private fun timeLimit(type: GameType) = when (type) {
        GameType.Test -> 30
        GameType.Sprint -> 100
        GameType.Rush -> 200
        GameType.Perfection -> 300
        else -> 10
    }

    /**
     * Reads the id afresh on each call, so after onKeepPracticing it returns the replacement
     * session.
     */
    private fun loadQuiz(): QuizSession =
        requireNotNull(savedStateHandle.get<String>("quizId")?.let { repository.findQuiz(it) })

    /**
     * Statuses stay Neutral until something is picked. For example, with options [A, B, C],
     * success B and pick C, the statuses are Neutral, Success and Failure, and the answer is C
     * with Failure. An unpicked question has a null answer.
     */
    private fun QuizQuestion.toPracticeQuestion(): QuizPage =
        QuizPage(
            definition = successOption,
            options = options.map {
                QuizOption(
                    quote = it,
                    status = when {
                        pickedOption == null -> AnswerStatus.Neutral
                        it == successOption -> AnswerStatus.Success
                        it == pickedOption -> AnswerStatus.Failure
                        else -> AnswerStatus.Neutral
                    }
                )
            },
            answer = pickedOption
                ?.let { QuizOption(it, AnswerStatus.fromBoolean(it == successOption)) })

    /**
     * Starts from the stored session rather than the state, so earlier picks come from the
     * repository copy.
     */
    fun onAnswerSelected(optionIndex: Int) {
        // pickOption, logging and removeQuiz run once, outside the state update. loadQuiz throws
        // if the id is missing or not found.
        val quiz = loadQuiz()
        // The pick is applied at the current index of the state, so current must still point at
        // the question being answered.
        quiz.pickOption(_uiState.value.current, optionIndex)
        val pages = quiz.questions.map { q -> q.toPracticeQuestion() }
        // The log gets a copy that already has the new pages, because _uiState is only updated two
        // lines later.
        logAnswerEvent(_uiState.value.copy(pages = pages))
        repository.removeQuiz(quiz)
        _uiState.update { it.copy(pages = pages) }

        // Reminder answers are reported only before onReminderFinished or the final advance set
        // finishQuiz.
        if (isReminder && !_uiState.value.finishQuiz) {
            val currentPage = _uiState.value.pages.getOrNull(_uiState.value.current)
            currentPage?.answer?.let {
                AnalyticsManager.registerAction(
                    action = "Reminder Game - Question Answered",
                    params = mapOf(
                        "is_correct" to (it.status == AnswerStatus.Success),
                        "game_type" to baseGameType.name
                    )
                )
            }
        }

        // Test advances automatically after 500 ms. For other types, advanceQuestion is only
        // called from outside this class.
        if (resolvedGameType == GameType.Test) {
            viewModelScope.launch {
                delay(500)
                advanceQuestion()
            }
        }
    }

    /**
     * A user who is still not premium after the paywall gets no change, so
     * showPaywallForKeepPracticing stays true until dismissFeedback runs.
     */
    fun onPaywallResult() {
        if (SettingsManager.isPremium()) {
            onKeepPracticing()
        }
    }

    fun dismissFeedback() {
        _uiState.update { it.copy(showPaywallForKeepPracticing = false) }
    }

    /**
     * Premium users get a new full session, generated with no quote source, that replaces the
     * current one. Everyone else only gets the paywall flag.
     */
    fun onKeepPracticing() {
        val isPremium = SettingsManager.isPremium()
        AnalyticsManager.registerAction(
            action = "Keep Practicing - Tapped",
            params = mapOf("is_premium" to isPremium)
        )
        if (isPremium) {
            viewModelScope.launch {
                AnalyticsManager.trackEvent("Keep Practicing - Premium")
                val gameType = baseGameType.toBaseGameType()
                val timeLimit = timeLimit(gameType)
                val questionCount = questionCount(gameType)
                // The new session uses the counts and limits of the base type, not reminder
                // settings, and is generated without a quote list.
                val session = measureTimedValue {
                    GenerateQuizUseCase().generateQuiz(questionCount, timeLimit)
                }.logTiming("QuizScreenViewModel", "Quiz generation (keep practicing full)")
                // Saving the new id means later loadQuiz calls in onAnswerSelected use this
                // session.
                savedStateHandle["quizId"] = session.id
                repository.removeQuiz(session)

                // Resetting finishQuiz and current puts the screen back on page 0 of the new quiz.
                _uiState.update {
                    it.copy(
                        id = session.id,
                        current = 0,
                        pages = session.questions.map { q -> q.toPracticeQuestion() },
                        finishQuiz = false,
                        currentGameType = GameTypes.resolveGameType(gameType, 0),
                        resolvedGameType = gameType,
                        isShuffleGame = gameType == GameType.Shuffle || gameType == GameType.Test,
                        showPaywallForKeepPracticing = false,
                        isKeepPracticingMode = true
                    )
                }
            }
            // Returning here keeps the paywall event and flag from being set for premium users.
            return
        }
        AnalyticsManager.trackEvent("Keep Practicing - Paywall Shown")
        _uiState.update { it.copy(showPaywallForKeepPracticing = true) }
    }

    /**
     * Setting this flag also stops the reminder answer analytics in onAnswerSelected.
     */
    fun onReminderFinished() {
        AnalyticsManager.trackEvent("Reminder Game - Finished")
        _uiState.update { it.copy(finishQuiz = true) }
    }

    /**
     * Moves forward only from an answered page, so an early call (including the delayed Test call)
     * changes nothing. For example, with 20 pages an answered page 5 moves to 6, while an answered
     * page 19 stays put and sets finishQuiz.
     */
    fun advanceQuestion() {
        _uiState.update { prev ->
            if (prev.pages.getOrNull(prev.current)?.answer == null)
                // This also covers empty pages, since getOrNull returns null and the state is
                // returned unchanged.
                return@update prev
            if ((prev.current < prev.pages.lastIndex)) {
                // The game type is resolved again for each new index, because it can vary from
                // question to question.
                val current = prev.current + 1
                prev.copy(
                    current = current,
                    currentGameType = GameTypes.resolveGameType(resolvedGameType, current)
                )
            } else if (prev.current == prev.pages.lastIndex) {
                val updated = prev.copy(
                    finishQuiz = true
                )
                updated
            } else {
                prev
            }
        }
    }
}
