/*
 * Runs a timed practice session as one PracticeState flow. restartLoading reads the saved practice
 * configuration, builds a quote list sized to the session's minutes and hands it to a
 * FeedCoordinator, whose emitted batches become the quotes and current page. Selecting,
 * favoriting, sharing and volume toggles all write into that same flow, and one-shot UI events
 * ride in its actions field until clearTransientState clears them. Speech goes through
 * QuotePronouncer, fetching audio first through QuoteVoiceSharer when voice is enabled. loadJob
 * and reminderJob are cancelled before new work so a stale load or delayed auto-play cannot
 * overwrite newer state.
 */
package practice

import android.content.Context
import android.media.AudioManager
import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.FeedManager
import com.velmerel.managers.PracticeConfigStore
import com.velmerel.managers.QuoteHelper
import com.velmerel.managers.QuotesManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.ThemeManager
import com.velmerel.managers.VoicePlayer
import com.velmerel.model.UserQuote
import app.lanbetec.FeedCoordinator
import app.lanbetec.QuotePageState
import goals.GoalsManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import app.ui.state.UiAction2
import app.utils.getMusicVolume
import app.voice.quote.QuotePronouncer
import app.voice.quote.QuoteVoiceSharer
import app.voice.quote.ResultState

/**
 * The starting type comes from the "practice_type" entry in savedStateHandle or the stored
 * configuration, and restartLoading later replaces it with the configured or default type.
 */
class PracticeViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel() {

    /**
     * Holds the coroutine collecting the feed, so reset and restartLoading can cancel it before
     * starting another.
     */
    private var loadJob: Job? = null
    /**
     * Delayed auto-play of the first quote; selectQuote cancels it so it cannot speak over a
     * manually chosen quote.
     */
    private var reminderJob: Job? = null
    private val quoteRepository = QuoteVoiceSharer()
    private val soundPlayer = QuotePronouncer()
    /**
     * Built on first use from the app-wide context, the first time a volume check runs.
     */
    private val audioManager by lazy { createAudioManager() }
    private val _uiState =
        MutableStateFlow(PracticeState(type = savedStateHandle.loadPracticeType()))
    /**
     * A var because reset disposes the current coordinator and replaces it with a fresh one.
     */
    private var prefetcher = FeedCoordinator()

    val uiState: StateFlow<PracticeState>
        get() = _uiState

    init {
        restartLoading()
        viewModelScope.launch {
            // Warn when a theme with audio is shown while the media volume is muted.
            _uiState
                .mapNotNull { it.current?.theme }
                .distinctUntilChanged()
                .filter { it.hasAudio }
                .onEach {
                    // A music-stream volume of 0 counts as muted; the check runs once per distinct
                    // audio theme.
                    val volumeOff = audioManager.getMusicVolume() == 0
                    if (volumeOff) _uiState.update {
                        it.copy(actions = UiAction2(value = UiEvent.ThemeVolumeOff.INSTANCE))
                    }
                }
                .collect()
        }
    }

    private fun createAudioManager(): AudioManager =
        AppContextHolder.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * The saved argument takes precedence; the configuration store is only the fallback.
     */
    private fun SavedStateHandle.loadPracticeType(): TimerMode =
        get<TimerMode>("practice_type")
            ?: PracticeConfigStore.loadPracticeConfiguration().practiceType

    private fun saveUserQuote(userQuote: UserQuote) {
        viewModelScope.launch {
            if (VoicePlayer.isVoiceEnabled()) {
                // Loading sets isDownloadingAudio, success clears it and then speaks, and any
                // other result clears it without speaking.
                quoteRepository.shareQuoteFlow(userQuote)
                    .onEach { result ->
                        when (result) {
                            is ResultState.Loading -> _uiState.update { it.copy(isDownloadingAudio = true) }
                            is ResultState.Success -> {
                                _uiState.update { it.copy(isDownloadingAudio = false) }
                                soundPlayer.pronounce(userQuote)
                            }

                            else -> _uiState.update { it.copy(isDownloadingAudio = false) }
                        }
                    }
                    .collect()
            } else {
                soundPlayer.pronounce(userQuote)
            }
        }
    }

    /**
     * Does nothing when voice is off; otherwise pages are fetched one after another.
     */
    private fun prefetchQuotes(list: List<QuotePageState>) {
        if (!VoicePlayer.isVoiceEnabled()) return
        viewModelScope.launch {
            list.forEach { page ->
                try {
                    // getOrThrow turns a failed result into an exception, which is logged so one
                    // failed page does not stop the rest.
                    quoteRepository.shareQuote(page.quote).getOrThrow()
                } catch (e: Exception) {
                    Log.v("PRE_DOWNLOAD", "Failed to pre-load ${page.quote.id}: ${e.message}")
                }
            }
        }
    }

    /**
     * Clearing current to null makes the next batch count as the first in restartLoading, so the
     * delayed auto-play is scheduled again; the restart itself runs after a 50 ms delay.
     */
    fun reset() {
        loadJob?.cancel()
        loadJob = null
        _uiState.update { it.copy(isLoading = true, quotes = emptyList(), current = null) }
        prefetcher.dispose()
        prefetcher = FeedCoordinator()
        viewModelScope.launch {
            delay(50)
            restartLoading()
        }
    }

    override fun onCleared() {
        super.onCleared()
        soundPlayer.stop()
        prefetcher.dispose()
    }

    fun clearTransientState() {
        _uiState.update { it.copy(actions = null) }
    }

    fun toggleFavorite() {
        val current = _uiState.value.current ?: return
        viewModelScope.launch {
            // Whether to add or remove is decided from FavoritesManager's current answer, so
            // repeated taps alternate.
            val added = if (FavoritesManager.isFavorite(current.quote)) {
                QuoteHelper.removeQuote(current.quote)
                false
            } else {
                QuoteHelper.addQuote(current.quote)
                true
            }
            GoalsManager.onPremiumChanged(added)
            AnalyticsManager.registerAction(
                "Practice Screen - Favorite Button Tapped", mapOf(
                    "Quote" to current.quote.quote,
                    "Quote Id" to current.quote.id,
                    "Theme" to current.theme.name
                )
            )
            // The list is rebuilt with FeedManager.collectFeed and the current page is looked up
            // again by quote id; if the id is absent, current becomes null. The popup appears only
            // when a quote was added.
            _uiState.update { state ->
                val updatedList = FeedManager.collectFeed(state.quotes)
                val updatedCurrent = updatedList.find { page -> page.quote.id == current.quote.id }
                state.copy(
                    quotes = updatedList,
                    current = updatedCurrent,
                    actions = if (added) UiAction2(value = UiEvent.FavoritePopup.INSTANCE) else null,
                )
            }
        }
    }

    fun selectQuote(index: Int) {
        viewModelScope.launch {
            // An index equal to the session's minutes is one past the last page, e.g. with 5
            // minutes, indices 0 to 4 show quotes and 5 finishes.
            if (index == _uiState.value.type.minutes) {
                _uiState.update { it.copy(actions = UiAction2(value = UiEvent.Finish.INSTANCE)) }
                return@launch
            }
            // An out-of-range index is ignored and leaves the state unchanged.
            val item = _uiState.value.quotes.getOrNull(index) ?: return@launch
            reminderJob?.cancel()
            _uiState.update { it.copy(current = item, isLoading = false) }
            // Speech starts 300 ms after the page switch, and only when practice sound is on.
            delay(300)
            if (SettingsManager.isPracticeSound) {
                saveUserQuote(item.quote)
            }
        }
    }

    /**
     * Records only an analytics event; nothing in this method shares the quote.
     */
    fun shareCurrentQuote() {
        val currentQuote = _uiState.value.current ?: return
        AnalyticsManager.registerAction(
            "Practice Screen - Share Button Tapped", mapOf(
                "Quote" to currentQuote.quote.quote,
                "Quote Id" to currentQuote.quote.id,
                "Theme" to currentQuote.theme.name,
            )
        )
    }

    fun toggleVolume() {
        val isEnabled = !SettingsManager.isPracticeSound
        SettingsManager.setPracticeSound(isEnabled)
        AnalyticsManager.trackEvent("Practice Volume Touched", "Enabled" to if (isEnabled) "Yes" else "No")
        if (!isEnabled) soundPlayer.stop()
        // The speaker warning is raised only when sound was just turned on and the music volume is
        // 0; turning sound off also clears any pending action.
        val actions = if (isEnabled && audioManager.getMusicVolume() == 0) UiAction2(value = UiEvent.SpeakerVolumeOff.INSTANCE) else null
        _uiState.update { it.copy(isSoundEnabled = isEnabled, actions = actions) }
    }

    private fun restartLoading() {
        loadJob?.cancel()
        reminderJob?.cancel()
        loadJob = viewModelScope.launch {
            val config = PracticeConfigStore.loadPracticeConfiguration()
            // Without customization, the session uses CategoryManager.ownMix, ThemeManager's
            // selection and TimerMode.Quick.
            val categories = if (config.customizePractice) config.categories else CategoryManager.ownMix
            val theme = if (config.customizePractice) config.themeSelection else ThemeManager.loadSelection()
            val practiceType = if (config.customizePractice) config.practiceType else TimerMode.Quick
            // Top up with extra quotes when the categories don't fill the session.
            val quoteList = QuotesManager.loadCategories(categories).take(practiceType.minutes).let {
                // E.g. with 10 minutes and 7 category quotes, the 100 extra quotes are appended,
                // so the list can be longer than the session; with 12 category quotes, take leaves
                // exactly 10.
                if (it.size < practiceType.minutes) it + QuotesManager.getQuoteFlow(100) else it
            }
            // Resetting current to null here makes the collector below treat its first batch as
            // the first.
            _uiState.update {
                it.copy(type = practiceType, isLoading = true, current = null)
            }
            prefetcher.initialize(theme, quoteList)
            // Suspends for as long as the feed keeps emitting, so loadJob stays active until
            // cancelled.
            prefetcher.quotes.collect { list ->
                val defaultQuote = list.firstOrNull()
                val previous = _uiState.value.current
                val first = previous == null
                // Keep the shown quote when the feed re-emits its batch.
                val current = previous?.let { current ->
                    list.find { it.quote.id == current.quote.id }
                }
                if (previous != null && current == null) {
                    Log.w("PracticeViewModel", "Current quote ${previous.quote.id} missing from re-emitted batch (${list.size} items); keeping position")
                }
                _uiState.update {
                    // Fallback order is the re-found page, then the previous page, then the
                    // batch's first item.
                    it.copy(isLoading = false, quotes = list, current = current ?: previous ?: defaultQuote)
                }
                prefetchQuotes(list)
                // Auto-play happens only for the first batch, 2 seconds later, when the batch is
                // non-empty and practice sound is on.
                if (first && defaultQuote != null && SettingsManager.isPracticeSound) {
                    reminderJob?.cancel()
                    reminderJob = viewModelScope.launch {
                        delay(2000)
                        saveUserQuote(defaultQuote.quote)
                    }
                }
            }
        }
    }

}
