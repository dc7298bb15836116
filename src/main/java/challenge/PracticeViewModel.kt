/*
 * Loads a saved quiz session or generates a new one, maps its questions into pages, and publishes
 * the result as a ChallengeScreenState StateFlow for the screen. After loading, init starts the
 * mode-specific clock: Sprint runs one shared countdown for the whole round, while Rush runs a
 * per-question countdown that costs a life on timeout. submitAnswer fetches the session again
 * through the saved id, records the pick, and rebuilds the pages. It then changes lives and score
 * and schedules the next step for Rush or Sprint. In this file, Perfection moves forward only when
 * something outside calls finishPerfection. A second collector sends an analytics event each time
 * the current page index changes. timerJob and timerRunning are shared by the Rush clock
 * functions.
 */
package challenge

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.QuoteHelper
import com.velmerel.model.UserQuote
import app.flashcards.GenerateQuizUseCase
import kotlin.time.measureTimedValue
import kotlinx.coroutines.Job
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
import app.utils.asResult
import app.utils.logTiming

class PracticeViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val baseGameType: GameType,
): ViewModel() {

    /**
     * The dependency map lookup is cast to a non-null QuizStore, so a missing registration throws
     * as soon as the ViewModel is constructed.
     */
    private val quizRepository = AppContextHolder.getDependencies()[QuizStore::class]?.value as QuizStore
    private val state = MutableStateFlow(ChallengeScreenState())
    val stateFlow: StateFlow<ChallengeScreenState>
        get() = state
    /**
     * timerRunning stops startTimer from starting a second Rush loop while one is running, and the
     * loop's finally block clears it.
     */
    private var timerJob: Job? = null
    private var timerRunning = false

    init {
        viewModelScope.launch {
            // Tries the saved id first. requireNotNull turns a failed lookup into a failure, and
            // recover then generates a fresh quiz sized by the base mode. For example, Sprint asks
            // for 80 points and a round size of 40.
            val quiz = savedStateHandle.get<String>("quizId").asResult()
                .mapCatching { quizId ->
                    requireNotNull(quizRepository.findQuiz(quizId))
                }.recover {
                    // No stored quiz: generate a new one
                    val roundSize = baseGameType.getRoundSize()
                    val points = baseGameType.getPointsFor()
                    measureTimedValue { GenerateQuizUseCase().generateQuiz(points, roundSize) }
                        .logTiming("ChallengeScreenViewModel", "Challenge generation")
                }.onSuccess {
                    // Stores the id so that getCurrentQuiz can fetch the same session later.
                    // getOrThrow rethrows if generation itself failed.
                    savedStateHandle["quizId"] = it.id
                    quizRepository.removeQuiz(it)
                }.getOrThrow()

            state.update {
                // The per-question type can differ from the base mode. submitAnswer checks it, not
                // baseGameType, when deciding whether a wrong answer costs a life.
                val firstGameType = GameTypes.resolveGameType(baseGameType, 0)
                it.copy(
                    id = quiz.id,
                    current = 0,
                    pages = quiz.questions.map(::mapRound),
                    currentGameType = firstGameType,
                    lives = baseGameType.getLivesFor(),
                    timeRemaining = baseGameType.getTimeLimitFor(),
                    score = 0,
                    gameType = baseGameType
                )
            }
            // The clocks start 100 ms after the loaded state is published, so they read the
            // initial timeRemaining rather than the empty default.
            when (baseGameType) {
                GameType.Sprint -> {
                    viewModelScope.launch {
                        delay(100)
                        decayTimerBar()
                    }
                }
                GameType.Rush -> {
                    viewModelScope.launch {
                        delay(100)
                        startTimer()
                    }
                }
                else -> {}
            }
        }
        // Emits only when current differs from the last emitted value, so each page index is
        // logged once per change.
        viewModelScope.launch {
            state
                .distinctUntilChangedBy { it.current }
                .onEach { m -> logChallengeViewed(m) }
                .collect()
        }
    }

    private fun logChallengeViewed(screenState: ChallengeScreenState) {
        // Returns without logging when the index is out of range or the entry is not a QuizPage.
        val page = screenState.pages.getOrNull(screenState.current) as? QuizPage ?: return

        viewModelScope.launch {

            val eventData: MutableMap<String, Any> = mutableMapOf()
            fun toWordText(quote: UserQuote): String = QuoteHelper.toWord(quote = quote).word

            eventData["Correct word"] = toWordText(page.definition)
            eventData["Correct word source"] = page.definition.origin

            page.wrongOptions.getOrNull(0)?.let {
                eventData["Incorrect word 1"] = toWordText(it)
                eventData["Incorrect word 1 source"] = it.origin
            }

            // Uses the last wrong option. With exactly one wrong option, both "Incorrect word"
            // entries repeat that word, and with none, neither entry is added.
            page.wrongOptions.getOrNull(page.wrongOptions.lastIndex)?.let {
                eventData["Incorrect word 2"] = toWordText(it)
                eventData["Incorrect word 2 source"] = it.origin
            }


            val pageNumber = screenState.current+1  // sum 1 so that the number of words reviewed starts in 1
            AnalyticsManager.registerAction(
                action = "Practice Screen %d - Viewed".format(pageNumber),
                params =  eventData,
            )
        }
    }

    private fun logResultViewed(screenState: ChallengeScreenState) {
        val page = screenState.pages.getOrNull(screenState.current) as? QuizPage ?: return
        val answer = page.answer ?: return

        viewModelScope.launch {
            val eventData: MutableMap<String, Any> = mutableMapOf()
            fun toWordText(quote: UserQuote): String = QuoteHelper.toWord(quote = quote).word
            // The AnswerStatus name is lowercased, giving values such as "success" or "failure".
            eventData["result"] = answer.status.name.lowercase()
            eventData["chosen_word"] = toWordText(answer.quote)
            // Stored 1-based, so the first question reports 1.
            eventData["word_number"] = screenState.current+1
            eventData["Correct word source"] = page.definition.origin
            page.wrongOptions.getOrNull(0)?.let {
                eventData["Incorrect word 1"] = toWordText(it)
                eventData["Incorrect word 1 source"] = it.origin
            }
            page.wrongOptions.getOrNull(page.wrongOptions.lastIndex)?.let {
                eventData["Incorrect word 2"] = toWordText(it)
                eventData["Incorrect word 2 source"] = it.origin
            }
            AnalyticsManager.registerAction(
                action = "Practice Screen Result - Viewed",
                params =  eventData,
            )
        }


    }

    private fun startTimerDelayed() {
        viewModelScope.launch {
            delay(200)
            startTimer()
        }
    }

    /**
     * Each 100 ms tick takes 0.1 from timeRemaining and clamps it at 0, so Rush's 5f lasts about
     * 50 ticks. When time runs out, one life is lost. If lives then reach 0, the quiz finishes and
     * the loop condition ends the loop. Otherwise the loop waits 500 ms and advances.
     */
    private fun startTimer() {
        if (timerRunning) return
        timerJob?.cancel()
        timerRunning = true
        timerJob = viewModelScope.launch {
            try {
                while (!state.value.finishQuiz && state.value.lives > 0 && timerRunning) {
                    delay(100)
                    var outOfTime = false
                    var livesAfterTimeout = 0
                    state.update {
                        val newTime = (it.timeRemaining - 0.1f).coerceAtLeast(0f)
                        if (newTime <= 0f) {
                            val newLives = it.lives - 1
                            livesAfterTimeout = newLives
                            // Setting finishQuiz here makes the while condition fail on the next
                            // check, and finally then clears timerRunning.
                            if (newLives <= 0) it.copy(lives = 0, timeRemaining = 0f, finishQuiz = true)
                            else {
                                outOfTime = true
                                it.copy(lives = newLives, timeRemaining = 0f)
                            }
                        } else it.copy(timeRemaining = newTime)
                    }
                    if (outOfTime) {
                        delay(500)
                        // Advances only if lives still equal the value recorded at timeout, so the
                        // timeout does not double-advance after a change made during the 500 ms
                        // pause. While this loop runs, startTimerDelayed's call to startTimer
                        // returns early, and the same loop keeps ticking the time that
                        // advanceQuestion reset.
                        if (timerRunning && state.value.lives == livesAfterTimeout) {
                            advanceQuestion()
                        }
                    }
                }
            } finally {
                timerRunning = false
            }
        }
    }

    /**
     * Sprint's single pool: 60f at 0.1 per 100 ms gives about 600 ticks before finishQuiz is set.
     * The guards skip modes whose limit is -1f or a quiz that has already finished.
     */
    private fun decayTimerBar() {
        viewModelScope.launch {
            if (state.value.timeRemaining <= 0f) return@launch
            if (state.value.finishQuiz) return@launch
            delay(100)
            while (true) {
                state.update {
                    val newTime = (it.timeRemaining - 0.1f).coerceAtLeast(0f)
                    if (newTime <= 0f) {
                        it.copy(timeRemaining = 0f, finishQuiz = true)
                    } else it.copy(timeRemaining = newTime)
                }
                if (state.value.timeRemaining <= 0f || state.value.finishQuiz) break
                delay(100)
            }
        }
    }

    /**
     * Returns -1 for modes without lives. advanceQuestion would treat that as no lives left, but
     * only Rush reaches advanceQuestion.
     */
    private fun GameType.getLivesFor(): Int = when (this) {
        GameType.Rush -> 3
        GameType.Perfection -> 3
        else -> -1
    }

    private fun GameType.getRoundSize(): Int = when (this) {
        GameType.Perfection -> 100
        GameType.Sprint -> 40
        GameType.Rush -> 80
        else -> 10
    }

    private fun GameType.getPointsFor(): Int = when (this) {
        GameType.Perfection -> 200
        GameType.Rush -> 160
        GameType.Sprint -> 80
        else -> 20
    }

    /**
     * Values are seconds of countdown: Sprint's limit is for the whole round, and Rush's limit
     * resets for each question.
     */
    private fun GameType.getTimeLimitFor(): Float = when (this) {
        GameType.Sprint -> 60f
        GameType.Rush -> 5f
        else -> -1f
    }

    /**
     * Rush resets the clock to 5f and Sprint keeps its remaining pool. Past the last page, or with
     * no lives left, the quiz finishes instead of advancing.
     */
    private fun advanceQuestion() {
        state.update {
            if (it.lives <= 0) {
                it.copy(finishQuiz = true)
            } else if (it.current < it.pages.lastIndex) {
                val nextIndex = it.current + 1
                val nextGameType = GameTypes.resolveGameType(baseGameType, nextIndex)
                val newTime = when (baseGameType) {
                    GameType.Rush -> 5f
                    GameType.Sprint -> it.timeRemaining
                    else -> 0f
                }
                it.copy(current = nextIndex, currentGameType = nextGameType, timeRemaining = newTime)
            } else {
                it.copy(finishQuiz = true)
            }
        }
        if (baseGameType == GameType.Rush) {
            startTimerDelayed()
        }
    }

    /**
     * Until a pick exists, every option is Neutral. Take options [A, B, C] with success A and pick
     * C: A is Success, B is Neutral, and C is Failure. The answer is then C with
     * fromBoolean(false).
     */
    private fun mapRound(question: QuizQuestion): QuizPage {
        return QuizPage(
            question.successOption,
            question.options.map { option ->
                val status = if (question.pickedOption == null) AnswerStatus.Neutral
                else if (option == question.successOption) AnswerStatus.Success
                else if (option == question.pickedOption) AnswerStatus.Failure
                else AnswerStatus.Neutral
                QuizOption(option, status)
            },
            question.pickedOption?.let {
                QuizOption(it, AnswerStatus.fromBoolean(it == question.successOption))
            },
        )
    }

    /**
     * Throws IllegalArgumentException when no id is saved or the store has no session for it.
     */
    private fun getCurrentQuiz(): QuizSession {
        val quizId = savedStateHandle.get<String>("quizId")
        val quiz = quizId?.let { quizRepository.findQuiz(it) }
        return requireNotNull(quiz)
    }

    /**
     * The pick and the score are computed inside state.update. A correct answer adds 1 to score. A
     * wrong answer takes a life only when the current question's type is Rush or Perfection.
     */
    fun submitAnswer(optionIndex: Int) {
        state.update {
            val quiz = getCurrentQuiz()
            quiz.pickOption(it.current, optionIndex)
            val newPages = quiz.questions.map(::mapRound)
            val newPage = newPages.getOrNull(it.current)
            val isCorrect = newPage?.answer?.status == AnswerStatus.Success
            val newLives = when {
                !isCorrect && it.currentGameType == GameType.Rush -> it.lives - 1
                !isCorrect && it.currentGameType == GameType.Perfection -> it.lives - 1
                else -> it.lives
            }
            val newState = it.copy(pages = newPages, lives = newLives, score = if (isCorrect) it.score + 1 else it.score)
            logResultViewed(newState)
            quizRepository.removeQuiz(quiz)
            newState
        }
        // Rush advances 500 ms after the answer. Sprint goes through finishPerfection, which moves
        // on only once the current page has an answer.
        if (baseGameType == GameType.Rush) {
            viewModelScope.launch {
                delay(500)
                advanceQuestion()
            }
        }
        if (baseGameType == GameType.Sprint) {
            viewModelScope.launch {
                delay(500)
                finishPerfection()
            }
        }
    }

    /**
     * Leaves the state unchanged while the current page is unanswered. Otherwise it moves to the
     * next page, or finishes the quiz when the current page is the last one.
     */
    fun finishPerfection() {
        state.update {
            val page = it.pages.getOrNull(it.current) as? QuizPage
            if (page?.answer == null) return@update it // current question unanswered yet; do nothing
            if (it.current < it.pages.lastIndex) {
                val nextIndex = it.current + 1
                val nextGameType = GameTypes.resolveGameType(baseGameType, nextIndex)
                it.copy(
                    current = nextIndex,
                    currentGameType = nextGameType,
                    timeRemaining =  when(baseGameType){
                        GameType.Rush -> 5f
                        GameType.Sprint -> it.timeRemaining
                        else -> it.timeRemaining
                    }
                )
            } else if (it.current == it.pages.lastIndex) {
                it.copy(finishQuiz = true)
            } else {
                it
            }
        }

        // Checked after the move. For example, a third wrong answer in Perfection drops lives from
        // 3 to 0, and this check then ends the quiz.
        if (baseGameType == GameType.Perfection && state.value.lives <= 0) {
            state.update { it.copy(finishQuiz = true) }
        }
    }

    /**
     * Cancelling the Rush job and clearing the flag stops the tick loop. The other coroutines end
     * with viewModelScope when the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        timerJob?.cancel()
        timerRunning = false
    }

    companion object
}
