package journey

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppSettings
import com.velmerel.managers.PreferencesManager
import app.journey.ActiveRound
import app.journey.JourneyConfigRepository
import app.journey.JourneyGame
import journeydata.JourneyGameResult
import app.journey.JourneyProgressStore
import app.journey.JourneyRepository
import app.journey.JourneySoundManager
import app.journey.QuizPlanner
import app.journey.VibrationHelper
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.utils.logDebug

/**
 * ViewModel that holds the journey board state: starting and finishing games, the
 * return to the map, the unlock sheet, sounds, haptics and analytics.
 *
 * The UI dispatches intents here and reacts to [JourneyBoardState].
 */
internal class JourneyViewModel(
    private val generator: QuizPlanner = QuizPlanner(),
) : ViewModel() {

    val soundManager = JourneySoundManager()
    /**
     * The haptics setting is read once, when the ViewModel is built.
     */
    val vibration = VibrationHelper(PreferencesManager.getHapticsSetting())

    private val uiState = MutableStateFlow(JourneyBoardState())

    /** Observable board state. */
    val journeyUiState: StateFlow<JourneyBoardState> = uiState.asStateFlow()

    // Id of the journey whose saved progress the board shows.
    private var savedProgress: String = AppSettings.currentJourneyId()

    // Locked game whose unlock sheet is open.
    private var pendingGame: JourneyGame? = null

    // Game to start once the unlock sheet has closed.
    private var queuedGame: JourneyGame? = null

    // Index of the game that was just passed; it advances the board when the player is back on the map.
    private var completedGameIndex: Int? = null

    // Builds the round for the game being started.
    private var loadJob: Deferred<ActiveRound?>? = null
    private var watchdogJob: Job? = null

    /** True once the screen has been viewed; until then a resume starts no ambience. */
    private var hasBeenViewed = false

    init {
        val board = JourneyConfigRepository.currentBoard()
        // savedProgress must match the board before refreshProgressFrom reads progress by it.
        savedProgress = board.id
        uiState.update { it.copy(board = board) }
        refreshProgressFrom()
    }

    /** Re-anchors the board to the persisted progress of the current journey. */
    private fun refreshProgressFrom() {
        val board = uiState.value.board
        val idx = JourneyProgressStore.progressFor(savedProgress)
        // A board with no games never counts as complete.
        val isComplete = board.gameCount > 0 && idx >= board.gameCount
        uiState.update { current ->
            current.copy(
                revealedGameIndex = idx,
                revealedGame = if (isComplete) null else board.gameAt(idx),
                areGamesHidden = isComplete,
                isPremium = AppSettings.isPremium(),
            )
        }
    }

    /**
     * Swaps in the repository's current board when it differs from the one on screen.
     * Only while the player is idle on the map with nothing selected or waiting.
     */
    private fun restoreSavedGame() {
        val state = uiState.value
        // The board is never swapped under a running game, a selection or an open or pending
        // unlock sheet.
        if (state.phase != JourneyState.Idle || state.selectedGame != null ||
            pendingGame != null || queuedGame != null
        ) return
        val board = JourneyConfigRepository.currentBoard()
        // Placeholder boards never replace the one on screen.
        if (board != state.board && !board.isPlaceholder) {
            savedProgress = board.id
            uiState.update { current ->
                current.copy(
                    board = board,
                    // Bumped so the screen re-syncs against the new board.
                    reloadNonce = current.reloadNonce + 1,
                )
            }
        }
    }

    // ── Watchdog ───────────────────────────────────────────────────────────

    /**
     * Arms a watchdog for the [JourneyState.Ascending] and [JourneyState.Descending] phases.
     * If the phase is still unchanged after [HOME_READY_TIMEOUT], the descent is finished here,
     * or the start is abandoned and the board goes back to idle.
     */
    private fun startPhaseWatchdog(phase: JourneyState) {
        // Every phase change replaces the previous watchdog, so only the latest phase is ever
        // watched; setting Idle just disarms it.
        watchdogJob?.cancel()
        watchdogJob = null
        val isWatched = phase is JourneyState.Ascending ||
            phase is JourneyState.Descending
        if (!isWatched) return

        watchdogJob = viewModelScope.launch {
            delay(HOME_READY_TIMEOUT)
            // Does nothing if the phase changed since arming. The normal path reports back before
            // the timeout.
            if (uiState.value.phase != phase) return@launch
            logDebug("JourneyViewModel", "phase watchdog fired · $phase never reported back")
            if (phase is JourneyState.Descending) {
                // Takes the same path as a reported descent, so a just-passed game still advances
                // the board.
                onBackPressed()
            } else {
                loadJob?.cancel()
                loadJob = null
                uiState.update { it.copy(phase = JourneyState.Idle) }
                soundManager.startAmbience()
            }
        }
    }

    private fun setPhase(phase: JourneyState) {
        uiState.update { it.copy(phase = phase) }
        startPhaseWatchdog(phase)
    }

    // ── Game kickoff ────────────────────────────────────────────────────────

    /** Opens the unlock sheet for a locked game. */
    private fun setPendingGame(game: JourneyGame) {
        pendingGame = game
        soundManager.pauseAmbience()
        uiState.update { it.copy(showUnlockSheet = true) }
    }

    /**
     * Starts a playable game while the board is idle; a locked game opens the unlock sheet instead.
     */
    private fun requestGame(game: JourneyGame) {
        val state = uiState.value
        if (state.phase != JourneyState.Idle) return
        // Also rejects a game that no longer matches the board at its index.
        if (!canPlayGame(game)) {
            return
        }
        if (state.isLocked(game)) {
            setPendingGame(game)
            return
        }
        startGame(game)
    }

    /** Report the player's current spot in the chapter sequence (1-based), from the saved progress. */
    private fun reportCurrentPosition() {
        val board = uiState.value.board
        val gamesPerChapter = board.gamesPerChapter
        // Also guards the division and modulo below against zero.
        if (gamesPerChapter <= 0) return
        // Progress can equal gameCount once the journey is complete, so it is clamped to the last
        // game. With 5 games per chapter and 20 games, progress 20 becomes 19, reported as chapter
        // 4, game 5; progress 7 is chapter 2, game 3.
        val abs = min(JourneyProgressStore.progressFor(savedProgress), max(board.gameCount - 1, 0))
        AnalyticsManager.setUserProperties(
            "Current Journey Chapter" to abs / gamesPerChapter + 1,
            "Current Journey Game" to abs % gamesPerChapter + 1,
        )
    }

    private fun buildGameParams(game: JourneyGame): Map<String, Any?> {
        val chapter = uiState.value.board.chapterOf(game)
        return mapOf(
            "Chapter Id" to chapter?.id,
            "Chapter Number" to game.chapterIndex + 1,
            "Game Number" to game.numberInChapter + 1,
            "Game Kind" to game.kind.analyticsKind,
            "Game type" to game.kind.analyticsType,
        )
    }

    /**
     * Starts building the round for [game] in the background and moves the board into
     * [JourneyState.Ascending]; [resolveDeferredRound] picks the round up.
     */
    private fun startGame(game: JourneyGame) {
        soundManager.pauseAmbience()
        soundManager.playGameStart()
        soundManager.playTransition()

        val board = uiState.value.board
        // A previous build still running is cancelled so only one round is built at a time.
        loadJob?.cancel()
        loadJob = viewModelScope.async {
            val chapter = board.chapterOf(game)
            // Questions already played in this chapter are excluded from the new round; with no
            // chapter nothing is excluded.
            val excluded = chapter?.let { JourneyRepository.playedQuestionIds(it.id) } ?: emptySet()
            generator.planRound(board, game, excluded)
        }
        // Setting the phase also arms the watchdog, which cancels the build if the round is never
        // picked up.
        setPhase(JourneyState.Ascending(game))
    }

    /** Advances the board past a passed game and schedules the completion effects. */
    private fun finishChapter(game: JourneyGame) {
        val state = uiState.value
        // Only the game at the current progress position moves the board on.
        if (game.index != state.revealedGameIndex) return
        vibration.gameComplete()
        soundManager.playGameComplete()
        soundManager.playProgressAdvance()

        val nextChapterStart = state.revealedGameIndex + 1
        val newBoard = state.board
        // True once the passed game was the last one on the board; the games are then hidden.
        val newBoardVisible = newBoard.gameCount > 0 && nextChapterStart >= newBoard.gameCount
        uiState.update { current ->
            current.copy(
                revealedGameIndex = nextChapterStart,
                revealedGame = newBoard.gameAt(game.index + 1),
                areGamesHidden = newBoardVisible,
            )
        }

        // Staggered effects, measured from the advance: reveal at 560 ms, completion mark at 700
        // ms, next-unlocked sound at 900 ms, and for a chapter-ending game the finale at 500 ms
        // and the celebration at 1600 ms.
        viewModelScope.launch {
            delay(SUCCESS_SEQUENCE_BUFFER_TIME)
            vibration.progressAdvance()
            soundManager.playNextGameReveal()
        }
        viewModelScope.launch {
            delay(AFTER_COMPLETION_BUFFER_TIME)
            soundManager.playCompletionMark()
            uiState.update {
                it.copy(
                    chapterQueuedToRemainNonInteractive = game.index,
                    completedChapterCount = it.completedChapterCount + 1,
                )
            }
            delay(MAX_WAITING_TIME_FOR_NEW_RELEASES)
            // Cleared only if no later completion has replaced it.
            if (uiState.value.chapterQueuedToRemainNonInteractive == game.index) {
                uiState.update { it.copy(chapterQueuedToRemainNonInteractive = null) }
            }
        }
        viewModelScope.launch {
            delay(900)
            soundManager.playNextUnlocked()
        }
        if (game.kind.endsChapter) {
            viewModelScope.launch {
                delay(LEVEL_UP_BUFFER_TIME)
                vibration.chapterFinale()
                soundManager.playChapterFinale()
            }
            viewModelScope.launch {
                delay(EVERYTHING_IS_DONE_BUFFER_TIME)
                applyRoundIndex(game.chapterIndex)
            }
        }
    }

    /** Shows the chapter-complete celebration for [chapterIndex]. */
    private fun applyRoundIndex(chapterIndex: Int) {
        vibration.chapterComplete()
        soundManager.playChapterComplete()
        viewModelScope.launch {
            delay(800)
            soundManager.playCelebration()
        }
        uiState.update { it.copy(celebratedChapterIndex = chapterIndex) }
    }

    /**
     * Leaves the result or game screen: clears the return state and, when a game is being
     * returned from, descends onto the board at the game to focus.
     */
    private fun finishReturn() {
        // Read before the update below clears it.
        val wasReturning = uiState.value.isReturning
        uiState.update {
            it.copy(
                celebratedChapterIndex = null,
                isReturning = false,
                activeRound = null,
            )
        }
        soundManager.playReturn()
        soundManager.startAmbience()
        val phase = uiState.value.phase
        val game = when {
            phase is JourneyState.Passed -> phase.game
            phase is JourneyState.Failed -> phase.game
            // Playing is returned from only through returnToMap; otherwise there is no game to
            // descend onto.
            phase is JourneyState.Playing && wasReturning -> phase.game
            else -> null
        }
        if (game != null) {
            // A just-passed game focuses the one after it; anything else focuses the current progress.
            val focusIndex = if (completedGameIndex != game.index) {
                uiState.value.revealedGameIndex
            } else {
                min(game.index + 1, max(uiState.value.board.gameCount - 1, 0))
            }
            uiState.update { it.copy(focusGameIndex = focusIndex) }
            setPhase(JourneyState.Descending(game))
            return
        }
        setPhase(JourneyState.Idle)
    }

    private fun canPlayGame(game: JourneyGame): Boolean {
        val state = uiState.value
        return state.board.gameAt(game.index) == game && state.isPlayable(game)
    }

    /**
     * After the celebration of the last free chapter, a player without premium gets the
     * unlock sheet for the next game.
     */
    private fun onChapterFinished(abs: Int?) {
        if (abs == null) return
        val state = uiState.value
        if (state.isPremium) return
        // abs is a chapter index, so with 2 free chapters this fires after the celebration of
        // chapter index 1.
        if (abs == state.board.freeChapterCount - 1) {
            state.board.gameAt(state.revealedGameIndex)?.let {
                viewModelScope.launch {
                    delay(450)
                    // Skipped if a game started during the delay.
                    if (uiState.value.phase == JourneyState.Idle)
                        setPendingGame(it)
                }
            }
        }
    }

    /**
     * Waits for the round being built for the ascending game, then either opens it in
     * [JourneyState.Playing] or, when there is none, returns the board to idle.
     */
    fun resolveDeferredRound() {
        val ascending = uiState.value.phase as? JourneyState.Ascending ?: return
        val deferred = loadJob
        viewModelScope.launch {
            // A failed or cancelled build counts as no round, and so does a missing build when
            // loadJob is already null; both send the board back to idle.
            val round = runCatching { deferred?.await() }.getOrNull()
            loadJob = null
            // The round is dropped if the phase moved on while it was being built, for example
            // when the watchdog gave up or a different start replaced this one.
            if (uiState.value.phase != ascending) return@launch
            if (round == null) {
                logDebug("JourneyViewModel", "No playable round for ${ascending.game}; back to idle")
                uiState.update { it.copy(phase = JourneyState.Idle) }
                soundManager.startAmbience()
                return@launch
            }
            uiState.update {
                it.copy(
                    phase = JourneyState.Playing(ascending.game),
                    activeRound = round,
                )
            }
        }
    }

    fun dismissChapterComplete() {
        // Read before it is cleared so the sheet check below still sees it.
        val chapterIndex = uiState.value.celebratedChapterIndex
        uiState.update { it.copy(celebratedChapterIndex = null) }
        soundManager.playDismiss()
        onChapterFinished(chapterIndex)
    }

    /** Loads and shows the stored result of an already played game. */
    fun showGameResult(game: JourneyGame) {
        vibration.select()
        val state = uiState.value
        // Only one result is loaded at a time; the phase is checked again after the load suspends.
        if (state.phase == JourneyState.Idle && state.shownResult == null) {
            viewModelScope.launch {
                val result = JourneyRepository.findResult(state.board, game) ?: return@launch
                if (uiState.value.phase != JourneyState.Idle) return@launch
                soundManager.pauseAmbience()
                uiState.update { it.copy(shownResult = result) }
            }
        }
    }

    /** Ends the descent; a just-passed game then advances the board. */
    fun onBackPressed() {
        val descending = uiState.value.phase as? JourneyState.Descending ?: return
        uiState.update { it.copy(phase = JourneyState.Idle) }
        // completedGameIndex is set when a game is passed and cleared here, so each pass advances
        // the board at most once.
        if (completedGameIndex == descending.game.index) {
            completedGameIndex = null
            finishChapter(descending.game)
        }
    }

    fun onScreenPaused() {
        soundManager.pauseAmbience()
    }

    /** Stores a finished game's result; a passed game also saves the progress. */
    fun onGameResult(result: JourneyGameResult) {
        val game = result.round.game
        // Not awaited; the phase changes before the save finishes.
        viewModelScope.launch { JourneyRepository.saveResult(result) }
        if (!result.isPassed) {
            uiState.update { it.copy(phase = JourneyState.Failed(game)) }
        } else {
            // Progress is stored at once, while the board itself advances only after the descent
            // through finishChapter.
            JourneyProgressStore.saveProgress(game.index, savedProgress)
            reportCurrentPosition()
            completedGameIndex = game.index
            uiState.update { it.copy(phase = JourneyState.Passed(game)) }
        }
    }

    fun onGameTapped(game: JourneyGame, source: GameTapSource) {
        val state = uiState.value
        if (state.phase != JourneyState.Idle) return
        if (state.isPlayed(game)) {
            showGameResult(game)
            return
        }
        if (!state.isPlayable(game)) {
            onUnavailableGameTapped()
            return
        }
        vibration.tap()
        soundManager.playTap()
        val locked = state.isLocked(game)
        val params = buildGameParams(game)
        AnalyticsManager.logEvent(
            "Journey - Game Tapped",
            params + mapOf("Locked" to locked, "Source" to source.analyticsLabel),
        )
        if (locked) {
            setPendingGame(game)
            return
        }
        // The play dock starts at once; other tap sources only select the game first.
        if (source == GameTapSource.PlayDock) {
            startGame(game)
            return
        }
        uiState.update { it.copy(selectedGame = game) }
    }

    fun clearSelectedGame() {
        uiState.update { it.copy(selectedGame = null) }
    }

    fun playSelectedGame() {
        val game = uiState.value.selectedGame ?: return
        uiState.update { it.copy(selectedGame = null) }
        requestGame(game)
    }

    fun onDismissTapped() {
        vibration.tap()
        soundManager.playDismiss()
    }

    fun onUnavailableGameTapped() {
        vibration.reject()
        soundManager.playDenied()
    }

    /** Called when the unlock sheet closes; a game unlocked through it is started shortly after. */
    fun onUnlockSheetClosed() {
        val game = pendingGame
        // The game is queued only if the sheet ended with premium, meaning the player unlocked it.
        if (game != null && AppSettings.isPremium()) {
            queuedGame = game
        }
        pendingGame = null
        // Picks up the new premium flag and any changed progress.
        refreshProgressFrom()
        if (uiState.value.phase == JourneyState.Idle) {
            soundManager.startAmbience()
        }
        val queued = queuedGame ?: return
        queuedGame = null
        viewModelScope.launch {
            // State is checked again after the delay because the player may have selected or
            // started something else.
            delay(350)
            val state = uiState.value
            if (state.phase == JourneyState.Idle && state.selectedGame == null && canPlayGame(queued)) {
                startGame(queued)
            }
        }
    }

    fun hideUnlockSheet() {
        uiState.update { it.copy(showUnlockSheet = false) }
    }

    fun playRevealedGame() {
        val game = uiState.value.revealedGame ?: return
        onGameTapped(game, GameTapSource.PlayDock)
    }

    fun onScreenResumed() {
        // Before the first view, ambience starts from onScreenViewed, not here.
        if (hasBeenViewed) {
            val state = uiState.value
            if (state.phase == JourneyState.Idle && state.shownResult == null && !state.showUnlockSheet) {
                soundManager.startAmbience()
            }
        }
    }

    fun dismissGameResult() {
        uiState.update { it.copy(shownResult = null) }
        if (uiState.value.phase == JourneyState.Idle) {
            soundManager.startAmbience()
        }
    }

    fun returnToMap() {
        val state = uiState.value
        // The isReturning flag stops repeated taps from scheduling more than one return.
        if (state.isShowingResult && !state.isReturning) {
            uiState.update { it.copy(isReturning = true) }
            soundManager.playTransition()
            viewModelScope.launch {
                delay(950)
                finishReturn()
            }
        }
    }

    /** Reports the view, re-syncs the board and progress, and refreshes the board config. */
    fun onScreenViewed(origin: String?) {
        val params = origin?.let { mapOf("Origin" to it) }
        AnalyticsManager.logEvent("Journey - Viewed", params ?: emptyMap())
        restoreSavedGame()
        refreshProgressFrom()
        reportCurrentPosition()
        soundManager.preload()
        if (!uiState.value.isShowingResult) {
            soundManager.startAmbience()
        }
        hasBeenViewed = true
        viewModelScope.launch {
            // The config may change during the refresh, so the board and progress are synced again
            // afterwards.
            JourneyConfigRepository.refresh()
            restoreSavedGame()
            refreshProgressFrom()
        }
    }

    companion object {
        private const val SUCCESS_SEQUENCE_BUFFER_TIME = 560L
        private const val AFTER_COMPLETION_BUFFER_TIME = 700L
        private const val MAX_WAITING_TIME_FOR_NEW_RELEASES = 3070L
        private const val LEVEL_UP_BUFFER_TIME = 500L
        private const val EVERYTHING_IS_DONE_BUFFER_TIME = 1600L

        /** How long an ascending or descending phase may stay unchanged before the watchdog steps in. */
        private const val HOME_READY_TIMEOUT = 3000L
    }
}
