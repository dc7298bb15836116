/*
 * Drives one quiz round from a single state flow that the screen observes through scope and
 * mutates only by calling public methods. When the screen reports a question as viewed, the view
 * model logs it, marks its quote read and starts the countdown. submitAnswer records the pick,
 * plays feedback and then either auto-advances or waits for onNextTapped. After the last question,
 * a short delay leads to completeRound, which builds the Revisit, switches to the score stage and
 * calls onFinished. The finish and review handlers only log analytics from that stored result, or
 * change the stage.
 */
package journey.game

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.journey.ActiveRound
import app.journey.JourneyAnswer
import app.journey.JourneyGameContext
import app.journey.JourneyOption
import app.journey.JourneySoundManager
import app.journey.Revisit
import app.journey.RoundResult
import app.journey.VibrationHelper
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.QuoteActionsManager
import com.velmerel.managers.QuoteHelper
import com.velmerel.model.UserQuote
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Runs one journey round: serves the questions, scores each answer, runs the
 * countdown when the round has a time limit and reports the finished [Revisit]. */
class JourneyGameViewModel(
    round: ActiveRound,
    private val sounds: JourneySoundManager,
    private val haptics: VibrationHelper,
) : ViewModel() {

    /**
     * Every change goes through update with copy, so each step replaces only the fields it names
     * and keeps the rest.
     */
    private val _state = MutableStateFlow(JourneyGameState(round = round))
    val scope: StateFlow<JourneyGameState> = _state.asStateFlow()
    val round: ActiveRound get() = _state.value.round

    /**
     * Invoked once, from completeRound, after the state already holds the result; if it is unset
     * when the round ends, nobody is notified.
     */
    var onFinished: ((Revisit) -> Unit)? = null
    var canClose: Boolean = false

    /**
     * Baseline for the "Load time" value reported with the first question view.
     */
    private val creationTime = System.currentTimeMillis()
    /**
     * Stays null until the first logQuestionViewed, so only that first view carries a load time.
     */
    private var firstViewTime: Long? = null
    /**
     * Holds the running countdown coroutine; it is cancelled on each answer, on round completion
     * and in onCleared.
     */
    private var pendingJob: Job? = null
    /**
     * Set by completeRound so the round completes only once and any later submitAnswer is ignored.
     */
    private var finished = false
    // True once the card deck was dealt, so a recomposed deck shows its cards without dealing again.
    private var deckDealt = false

    private fun logParams(): JourneyGameContext = round.context

    private fun onTimeout() {
        if (_state.value.isBeyondCurrentQuestion) return
        // A timeout is scored as a null pick, which submitAnswer counts as incorrect and shows
        // with the question's timeoutOption.
        submitAnswer(null)
    }

    private fun nextQuestion() {
        // isFinishingRound makes submitAnswer and logQuestionViewed ignore calls during the 550 ms
        // pause before completeRound runs.
        if (_state.value.isRoundComplete) {
            pendingJob?.cancel()
            _state.update { it.copy(showResultSheet = false, showNextButton = false, isFinishingRound = true) }
            viewModelScope.launch {
                delay(550L)
                completeRound()
            }
        } else {
            // For boss rounds the next question shows the full limit again and other rounds clear
            // it; startCountdown resets it anyway when the question is viewed.
            _state.update {
                it.copy(
                    currentQuestionIndex = it.currentQuestionIndex + 1,
                    selectedOption = null,
                    showResultSheet = false,
                    showNextButton = false,
                    timeRemaining = if (it.round.isBossRound) it.round.timeLimit?.toFloat() else null,
                )
            }
        }
    }

    private fun showAnswerResult() {
        val snap = _state.value
        val question = snap.currentQuestion
        // submitAnswer appends its answer just before calling here, so the list is not empty and
        // its last entry is the current answer.
        val answer = snap.answers.last()

        AnalyticsManager.registerAction(
            action = "Journey Game - Answer Result",
            params = buildMap {
                putAll(logParams().toAnalyticsMap())
                put("Correct word", QuoteHelper.toQuote(question.quote).word)
                put("Result", if (answer.isCorrect) "success" else "failure")
            },
        )

        // Auto-advance rounds move on after 450 ms; otherwise the result sheet stays open until
        // onNextTapped.
        if (round.isAutoAdvance) {
            viewModelScope.launch {
                delay(450L)
                nextQuestion()
            }
        } else {
            _state.update { it.copy(showResultSheet = true) }
        }
    }

    /** Counts the time limit down in 0.1 s steps; running out counts as a missed answer. */
    private fun startCountdown() {
        // Rounds without a time limit never start a countdown, so timeRemaining is not set here.
        val limit = round.timeLimit ?: return
        // Cancelling first keeps a single countdown alive when a question is viewed again.
        pendingJob?.cancel()
        _state.update { it.copy(timeRemaining = limit.toFloat()) }
        pendingJob = viewModelScope.launch {
            // With a limit of 5, the loop runs about 50 steps of 100 ms each; float rounding can
            // leave a tiny remainder for one extra step, and coerceAtLeast keeps the shown value
            // at 0 or above.
            var remaining = limit.toFloat()
            while (remaining > 0f) {
                delay(100L)
                remaining -= 0.1f
                _state.update { it.copy(timeRemaining = remaining.coerceAtLeast(0f)) }
            }
            // This is reached only if the loop ran out; cancelling the job during delay stops it
            // before the timeout.
            onTimeout()
        }
    }

    private fun markQuoteRead(quote: UserQuote) {
        viewModelScope.launch {
            // An exception from either call is swallowed, and if the first call throws, the second
            // is skipped.
            runCatching {
                AnalyticsManager.trackReadQuote(quote, null, origin = "journey")
                QuoteActionsManager.registerAction(quote, QuoteActionsManager.ActionType.Read)
            }
        }
    }

    private fun resultParams(revisit: Revisit): Map<String, Any> = logParams().toAnalyticsMap() + ("Result" to revisit.result.outcome)

    private fun completeRound() {
        // This guard makes completion happen once, even if two finishing paths reach it.
        if (finished) return
        finished = true
        val snap = _state.value
        // If the round ended on an unanswered question, e.g. 5 questions, 3 answers and index 3,
        // an incorrect answer with no pick is added for index 3 so the count matches.
        val fullAnswers = if (snap.answers.size < snap.totalQuestions && snap.answers.size == snap.currentQuestionIndex) {
            snap.answers + JourneyAnswer(
                questionIndex = snap.currentQuestionIndex,
                pick = null,
                isCorrect = false,
            )
        } else {
            snap.answers
        }
        val revisit = Revisit(round = round, answers = fullAnswers)

        // Only boss rounds fade their music, but every round plays the result sound, using the
        // passed flag.
        if (round.isBossRound) sounds.fadeOutBossMusic()
        sounds.playBossResult(revisit.result == RoundResult.Passed)

        // Storing the result here is what lets logFinishViewed, onShareTapped, onReviewTapped and
        // logReviewViewed run, since each returns early on null.
        _state.update { it.copy(stage = SessionSection.Score, answers = fullAnswers, result = revisit) }
        onFinished?.invoke(revisit)
    }

    fun onClosedTapped() {
        AnalyticsManager.registerAction(
            action = "Journey Game - Closed Button Tapped",
            params = logParams().toAnalyticsMap() + ("Question Number" to _state.value.currentQuestionIndex + 1),
        )
        // The leave sheet stays visible until resetState clears it.
        _state.update { it.copy(showLeaveSheet = true) }
    }

    fun onNextTapped() {
        AnalyticsManager.registerAction(
            action = "Journey Game - Next Button Tapped",
            params = logParams().toAnalyticsMap() + ("Question Number" to _state.value.currentQuestionIndex + 1),
        )
        _state.update { it.copy(showResultSheet = false, showNextButton = false) }
        nextQuestion()
    }

    fun logQuestionViewed() {
        val snap = _state.value
        // No view is logged and no timer is started once the round is finishing or the question is
        // past.
        if (snap.isBeyondCurrentQuestion || snap.isFinishingRound) return
        val question = snap.currentQuestion
        // For example, a first view 1200 ms after creation logs 1200; later views log no load
        // time.
        val loadTime: Long? = if (firstViewTime == null) {
            val now = System.currentTimeMillis()
            firstViewTime = now
            now - creationTime
        } else null
        AnalyticsManager.registerAction(
            action = "Journey Game - Question Viewed",
            params = buildMap {
                putAll(logParams().toAnalyticsMap())
                put("Question Number", snap.currentQuestionIndex + 1)
                loadTime?.let { put("Load time", it) }
            },
        )
        markQuoteRead(question.quote)
        // Each view starts a countdown for the current question.
        startCountdown()
    }

    fun submitAnswer(option: JourneyOption?) {
        val snap = _state.value
        // This drops repeat taps and late timeouts once the question is answered or the round is
        // ending.
        if (snap.isBeyondCurrentQuestion || snap.isFinishingRound || finished) return
        val question = snap.currentQuestion
        // A null option, or one whose isCorrect is not true, is scored as incorrect.
        val isCorrect = option?.isCorrect == true
        pendingJob?.cancel()
        haptics.setEnabled(isCorrect)
        sounds.playAnswer(isCorrect)

        val answer = JourneyAnswer(
            questionIndex = snap.currentQuestionIndex,
            pick = option?.quote,
            isCorrect = isCorrect,
        )
        // Boss rounds keep the time left at the moment of answering, while other rounds clear it.
        _state.update {
            it.copy(
                answers = it.answers + answer,
                selectedOption = option ?: question.timeoutOption,
                timeRemaining = if (it.round.isBossRound) it.timeRemaining else null,
            )
        }
        if (isCorrect) markQuoteRead(question.quote)
        showAnswerResult()
    }

    /**
     * This hides the result sheet and shows the next button; it does not touch pendingJob.
     */
    fun pauseTimer() = _state.update {
        it.copy(showResultSheet = false, showNextButton = true)
    }

    fun showScore() = _state.update { it.copy(stage = SessionSection.Score) }


    fun logFinishViewed() {
        val revisit = _state.value.result ?: return
        AnalyticsManager.registerAction(
            action = "Journey Game Finish - Viewed",
            params = resultParams(revisit) + mapOf(
                "Source" to "App",
                "Correct ratio" to revisit.correctRatio,
            ),
        )
    }

    fun logFinishTapped() {
        AnalyticsManager.registerAction(
            action = "Journey Game Finish - Finish",
            params = logParams().toAnalyticsMap()
        )
    }

    fun onShareTapped() {
        val revisit = _state.value.result ?: return
        AnalyticsManager.registerAction(
            action = "Journey Game Finish - Share Button Tapped",
            params = resultParams(revisit),
        )
    }

    fun onReviewTapped() {
        val revisit = _state.value.result ?: return
        AnalyticsManager.registerAction(
            action = "Journey Game Finish - Review Button Tapped",
            params = resultParams(revisit),
        )
        _state.update { it.copy(stage = SessionSection.Review) }
    }


    /**
     * Returns the same round so the caller can replay it; the try-again event is logged only if a
     * result exists.
     */
    fun onTryAgainTapped(): ActiveRound {
        val revisit = _state.value.result
        if (revisit != null) {

            AnalyticsManager.registerAction(
                action = "Journey Game Finish - Try Again Button Tapped",
                params = resultParams(revisit),
            )
        }
        return round
    }

    fun logReviewViewed() {
        val revisit = _state.value.result ?: return
        AnalyticsManager.registerAction(
            action = "Journey Game Review - Viewed",
            params = logParams().toAnalyticsMap() + ("Correct ratio" to revisit.correctRatio),
        )
    }

    fun logQuoteAction(action: String, quote: UserQuote) {
        AnalyticsManager.registerAction(
            action = action,
            params = logParams().toAnalyticsMap() + mapOf(
                "Quote" to QuoteHelper.toQuote(quote).word,
                "quoteId" to quote.id,
            ),
        )
    }

    fun isDeckDealt(): Boolean = deckDealt

    /**
     * This only records the flag, and isDeckDealt reads it back.
     */
    fun setDeckDealt(dealt: Boolean) {
        deckDealt = dealt
    }

    fun resetState() {
        // Only the leave sheet flag is reset; all other state is kept.
        _state.update { it.copy(showLeaveSheet = false) }
    }

    override fun onCleared() {
        pendingJob?.cancel()
    }

    companion object
}
