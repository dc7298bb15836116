/*
 * Runs one flashcard session: start builds the deck once from category ids, then each onJudged
 * call removes the top card, records a verdict for cards not yet requeued, and may put a missed
 * card back at the end. Everything the screen reads lives in one MutableStateFlow, while the
 * private verdict list and missed-id set are updated first and then copied into that state. When
 * the deck runs out, finishDeck sets the totals and elapsed time and passes the verdicts to
 * MistakesManager. onSeeResultsTapped later turns the same verdict list into a saved quiz whose id
 * stays in state until onReviewOpened clears it.
 */
package app.flashcards2

import android.media.AudioManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.InAppMessageManager
import com.velmerel.managers.MistakesManager
import com.velmerel.managers.TextToSpeechManager
import com.velmerel.managers.VoicePlayer
import quiz2.GameType
import com.velmerel.view.quiz.QuestionSource
import quiz2.QuizQuestion
import com.velmerel.view.quiz.QuizRepository
import quiz2.QuizSession
import app.flashcards.Flashcard
import app.flashcards.FlashcardBuilder
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.resources.StringRes
import app.utils.getMusicVolume
import app.voice.quote.QuoteVoiceSource

class FlashcardsViewModel(
    private val buildDeck: FlashcardBuilder = FlashcardBuilder(),
    private val quizRepository: QuizRepository =
        AppContextHolder.dependencies[QuizRepository::class]?.value as QuizRepository,
) : ViewModel() {

    /** Flipped cards with their verdicts, in swipe order. */
    private val deck      = mutableListOf<Pair<Flashcard, Boolean>>()

    /** Ids of the cards whose latest answer was "don't know". */
    private val missedIds = LinkedHashSet<String>()
    /**
     * Set before the coroutine launches and never reset, so a second start call, even while the
     * deck is still loading, returns early; each view model builds at most one deck.
     */
    private var started   = false

    /** Wall-clock start of the session, for the elapsed-time readout. */
    private var startTime = 0L

    /**
     * Options are read once here; later changes arrive through onOptionsChanged.
     */
    private val _state = MutableStateFlow(FlashcardsDeckState(options = FlashcardsOptions.load()))
    val state      = _state.asStateFlow()

    /** Reads the current card's state and speaks its word if eligible. */
    private fun pronounceCurrent() {
        val s    = _state.value
        val card = s.deck.firstOrNull() ?: return
        if (!s.options.pronunciationAutoplay || s.finished || getRingerMode() == AudioManager.RINGER_MODE_SILENT) return
        pronounce(card)
    }

    private fun getRingerMode(): Int {
        val audioManager =
            AppContextHolder.appContext.getSystemService(AudioManager::class.java) ?: return 1
        return audioManager.getMusicVolume()
    }

    /**
     * Speaks [card]'s word: with the generated quote voice when it is available,
     * otherwise with text-to-speech.
     */
    private fun pronounce(card: Flashcard) {
        if (!card.speakerAvailable) return
        viewModelScope.launch {
            if (VoicePlayer.isFactsVoiceAvailable()) {
                // The flow is collected only for its side effects; any emitted values are
                // discarded.
                val realisticVoice = QuoteVoiceSource().voiceFor(card.userQuote)
                realisticVoice.collect()
            } else {
                TextToSpeechManager.speak(card.word)
            }
        }
    }

    /**
     * Builds the deck for [categoryIds] on first call and starts the session.
     */
    fun start(
        categoryIds: List<String>,
    ) {
        if (started) return
        started = true
        // Hints show only while the preference is unset, and it is set at once, so a later session
        // hides them even if this one is left early.
        val showsCoachHints = !FlashcardsPreferences.hasSeenCoachHints
        if (showsCoachHints) FlashcardsPreferences.hasSeenCoachHints = true

        viewModelScope.launch {
            val flashcards = buildDeck.buildFlashcards(categoryIds)
            // The lists are reset and the clock started only after the deck is built, so build
            // time is not counted in elapsedSeconds.
            deck.clear()
            missedIds.clear()
            startTime = System.currentTimeMillis()

            _state.update {
                it.copy(
                    initialCount  = flashcards.size,
                    deck          = flashcards,
                    showsCoachHints = showsCoachHints,
                    coachIndex      = 0,
                    loaded        = true,
                    learnedCount  = 0,
                    againCount    = 0,
                    finished      = false,
                    knownCount    = 0,
                    dontKnowCount = 0,
                )
            }
            AnalyticsManager.registerAction(
                "Flashcards - Viewed",
                mapOf(
                    "Deck source" to "Practice",
                    "Deck size" to flashcards.size,
                )
            )

            // An empty deck finishes at once with every count at zero.
            if (flashcards.isEmpty() ) finishDeck()
            else pronounceCurrent()
        }
    }

    /** Answers the top card and advances the deck; an unknown card is queued again when repeating is enabled. */
    fun onJudged(know: Boolean) {
        val current   = _state.value
        val card      = current.deck.firstOrNull() ?: return
        // A var because a missed card may be appended below.
        var remaining = current.deck.drop(1)

        // Only cards with repeatCount 0 add a verdict, so each card has one entry. If A is missed
        // and later known on repeat, deck keeps (A, false) while learnedCount still rises and A
        // leaves missedIds, so learnedCount can exceed knownCount.
        if (card.repeatCount == 0) deck.add(card to know)

        var learnedCount = current.learnedCount
        if (know) {
            learnedCount++
            missedIds.remove(card.id)
        } else {
            missedIds.add(card.id)
            // With deck [A, B] and A missed, remaining becomes [B, A] where the second A has
            // repeatCount 1.
            if (current.options.repeatUnknown) remaining = remaining + card.copy(repeatCount = card.repeatCount + 1)
        }

        // againCount counts cards whose latest answer was "don't know"; known and don't-know
        // counts come from first verdicts only.
        _state.update {
            it.copy(
                deck          = remaining,
                learnedCount  = learnedCount,
                againCount    = missedIds.size,
                knownCount    = deck.count { (_, know) -> know },
                dontKnowCount = deck.count { (_, know) -> !know },
            )
        }
        // With repeatUnknown on, the deck empties only after every card's last answer was "know".
        if (remaining.isEmpty()) finishDeck()
        else pronounceCurrent()
    }

    private fun finishDeck() {
        val know     = deck.count { (_, know) -> know }
        // Integer division drops the remainder (95,400 ms gives 95), and a negative result is
        // raised to 0.
        val elapsed  = ((System.currentTimeMillis() - startTime) / 1000).coerceAtLeast(0L)
        _state.update {
            it.copy(
                finished      = true,
                knownCount    = know,
                dontKnowCount = deck.size - know,
                elapsedSeconds = elapsed,
            )
        }
        AnalyticsManager.registerAction(
            "Flashcards - Completed",
            mapOf(
                "Known" to know,
                "Don't know" to deck.size - know,
                "Deck size" to deck.size,
            )
        )
        // Feed the swipe verdicts to the mistakes manager.
        val answers = deck.map { (card, know) -> card.userQuote to know }
        viewModelScope.launch {
            MistakesManager.recordAnswers(
                answers,
                GameType.Flashcards,
            )
        }
    }

    /** Confirms leaving the deck. */
    fun onLeaveConfirmed() {
        // Reports the learned count and how many cards, requeued ones included, were still in the
        // deck when leaving.
        AnalyticsManager.registerAction(
            "Flashcards - Closed",
            mapOf(
                "Learned" to _state.value.learnedCount,
                "Remaining" to _state.value.deck.size,
            )
        )
        // Setting leaving makes shouldClose true for the screen.
        _state.update { it.copy(showLeaveSheet = false, leaving = true) }
    }

    fun onCloseTapped() {
        _state.update {
            it.copy(showLeaveSheet = true)
        }
    }

    /** Persists the new options and applies them to the live deck; turning autoplay on speaks the current card at once. */
    fun onOptionsChanged(updated: FlashcardsOptions) {
        // Read before the update replaces the old options; only an off-to-on change of autoplay
        // speaks the current card.
        val enablesAutoplay = !_state.value.options.pronunciationAutoplay && updated.pronunciationAutoplay
        _state.update { it.copy(options = updated) }
        updated.save()
        if (enablesAutoplay) pronounceCurrent()
    }

    fun onOptionsTapped() {
        AnalyticsManager.trackAction("Flashcards - Options Tapped")
    }

    /**
     * Manual pronounce button tapped — speaks [flashcard]'s word, or shows a message
     * when the music volume is muted.
     */
    fun onPronounce(
        flashcard: Flashcard,
    ) {
        val isToggleOff = getRingerMode() == AudioManager.RINGER_MODE_SILENT
        if (isToggleOff) {
            AnalyticsManager.trackAction("Flashcards - Toast")
            val message = AppContextHolder.appContext.getString(StringRes.muted_volume_message)
            InAppMessageManager.postMessage(message)
            return
        }
        pronounce(flashcard)
        AnalyticsManager.registerAction(
            "Pronounce Touched",
            mapOf(
                "Word" to flashcard.word,
                "Origin" to "Flashcards",
                "quoteId" to flashcard.userQuote.id,
            ),
        )
    }

    fun onReviewOpened() {
        // Clears the id set by onSeeResultsTapped; another tap is needed to set a new one.
        _state.update {
            it.copy(reviewQuizId = null)
        }
    }

    fun onLeaveDismissed() {
        _state.update {
            it.copy(showLeaveSheet = false)
        }
    }

    /**
     * Stores the flipped cards as a [QuizSession] of self-rated questions and hands the
     * quiz's id to the view via [FlashcardsDeckState.reviewQuizId].
     */
    fun onSeeResultsTapped() {
        AnalyticsManager.trackAction("Flashcards - See Results Tapped")
        // Each tap saves a new quiz under a new random id.
        val quizId = UUID.randomUUID().toString()
        // One question per recorded verdict, in swipe order; the success and picked options are
        // both the card's quote, and selfRated carries the verdict.
        val questions = deck.map { (card, know) ->
            QuizQuestion(
                successOption = card.userQuote,
                source        = QuestionSource.Alternative,
                pickedOption  = card.userQuote,
                selfRated     = know,
            )
        }
        val quiz = QuizSession(quizId, questions)
        quizRepository.saveQuiz(quiz)
        _state.update {
            it.copy(reviewQuizId = quiz.id)
        }
    }

    fun rotateCoachText() {
        _state.update {
            // Returns the state unchanged when hints are off, so the index stays put.
            if (!it.showsCoachHints) return@update it
            // The index cycles 0, 1, 2 and then back, so an index of 2 becomes 0.
            val nextMode = (it.coachIndex + 1) % 3
            it.copy(coachIndex = nextMode)
        }
    }

    companion object
}
