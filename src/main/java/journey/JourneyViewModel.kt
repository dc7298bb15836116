package journey

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.AppSettings
import app.journey.ActiveRound
import app.journey.JourneyConfigProvider
import app.journey.JourneyGame
import app.journey.JourneyProgressStore
import app.journey.JourneyRepository
import app.journey.JourneySoundManager
import app.journey.QuizPlanner
import app.journey.Revisit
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
 * return to the map, the paywall, sounds, haptics and analytics.
 *
 * The UI dispatches intents here and reacts to [JourneyBoardState].
 */
internal class JourneyViewModel(
    private val generator: QuizPlanner = QuizPlanner(),
) : ViewModel() {

    /** Sounds of the board and of the game cover. */
    val journey = JourneySoundManager()

    /** Haptics of the board and of the game cover. */
    val journeyConfig = VibrationHelper(AppContextHolder.appContext)

    private val _uiState = MutableStateFlow(JourneyBoardState())

    /** Observable board state. */
    val uiState: StateFlow<JourneyBoardState> = _uiState.asStateFlow()

    // Language of the journey whose saved progress the board shows.
    private var savedProgress: String = AppSettings.currentJourneyId()

    // Locked game whose paywall is open.
    private var pendingGame: JourneyGame? = null

    // Game to start once the paywall has closed.
    private var queuedGame: JourneyGame? = null

    // Index of the game that was just passed; it advances the board when the player is back on the map.
    private var completedGameIndex: Int? = null

    // Builds the round for the game being started.
    private var loadJob: Deferred<ActiveRound?>? = null
    private var watchdogJob: Job? = null

    /** True once the screen has been viewed; until then a resume starts no ambience. */
    private var hasBeenViewed = false

    init {
        val board = JourneyConfigProvider.getAvailability()
        // savedProgress must match the board before refreshProgressFrom reads progress by it.
        savedProgress = board.language
        _uiState.update { it.copy(board = board) }
        refreshProgressFrom()
    }

    /** Re-anchors the board to the persisted progress of the current journey. */
    private fun refreshProgressFrom() {
        val board = _uiState.value.board
        val idx = JourneyProgressStore.getCompletedLevels(savedProgress)
        // A board with no games never counts as complete.
        val isComplete = board.gameCount > 0 && idx >= board.gameCount
        _uiState.update { current ->
            current.copy(
                completedGames = idx,
                currentGame = if (isComplete) null else board.gameAt(idx),
                isJourneyFinished = isComplete,
                isPremium = AppSettings.isPremium(),
            )
        }
    }

    /**
     * Swaps in the repository's current board when it differs from the one on screen.
     * Only while the player is idle on the map with nothing selected or waiting.
     */
    private fun restoreSavedGame() {
        val state = _uiState.value
        // The board is never swapped under a running game, a selection or an open or pending
        // paywall.
        if (state.phase != GameState.Idle || state.infoGame != null ||
            pendingGame != null || queuedGame != null
        ) return
        val board = JourneyConfigProvider.getAvailability()
        // Empty boards never replace the one on screen.
        if (board != state.board && !board.isEmpty) {
            savedProgress = board.language
            _uiState.update { current ->
                current.copy(
                    board = board,
                    // Bumped so the screen re-syncs against the new board.
                    boardRevision = current.boardRevision + 1,
                )
            }
        }
    }

    // ── Watchdog ───────────────────────────────────────────────────────────

    /**
     * Arms a watchdog for the [GameState.Ascending] and [GameState.Descending] phases.
     * If the phase is still unchanged after [HOME_READY_TIMEOUT], the descent is finished here,
     * or the start is abandoned and the board goes back to idle.
     */
    private fun startPhaseWatchdog(phase: GameState) {
        // Every phase change replaces the previous watchdog, so only the latest phase is ever
        // watched; setting Idle just disarms it.
        watchdogJob?.cancel()
        watchdogJob = null
        val isWatched = phase is GameState.Ascending ||
            phase is GameState.Descending
        if (!isWatched) return

        watchdogJob = viewModelScope.launch {
            delay(HOME_READY_TIMEOUT)
            // Does nothing if the phase changed since arming. The normal path reports back before
            // the timeout.
            if (_uiState.value.phase != phase) return@launch
            logDebug("JourneyViewModel", "phase watchdog fired · $phase never reported back")
            if (phase is GameState.Descending) {
                // Takes the same path as a reported descent, so a just-passed game still advances
                // the board.
                onDescentFinished()
            } else {
                loadJob?.cancel()
                loadJob = null
                _uiState.update { it.copy(phase = GameState.Idle) }
                journey.fadeInBgMusic()
            }
        }
    }

    private fun setPhase(phase: GameState) {
        _uiState.update { it.copy(phase = phase) }
        startPhaseWatchdog(phase)
    }

    // ── Game kickoff ────────────────────────────────────────────────────────

    /** Opens the paywall for a locked game. */
    private fun setPendingGame(game: JourneyGame) {
        pendingGame = game
        journey.fadeOutBgMusic()
        _uiState.update { it.copy(showPaywall = true) }
    }

    /**
     * Starts a playable game while the board is idle; a locked game opens the paywall instead.
     */
    private fun requestGame(game: JourneyGame) {
        val state = _uiState.value
        if (state.phase != GameState.Idle) return
        // Also rejects a game that no longer matches the board at its index.
        if (!canPlayGame(game)) {
            return
        }
        if (state.isPaywallRequired(game)) {
            setPendingGame(game)
            return
        }
        startGame(game)
    }

    /** Report the player's current spot in the chapter sequence (1-based), from the saved progress. */
    private fun reportCurrentPosition() {
        val board = _uiState.value.board
        val gamesPerChapter = board.gamesPerChapter
        // Also guards the division and modulo below against zero.
        if (gamesPerChapter <= 0) return
        // Progress can equal gameCount once the journey is complete, so it is clamped to the last
        // game. With 5 games per chapter and 20 games, progress 20 becomes 19, reported as chapter
        // 4, game 5; progress 7 is chapter 2, game 3.
        val abs = min(JourneyProgressStore.getCompletedLevels(savedProgress), max(board.gameCount - 1, 0))
        AnalyticsManager.setUserProperties(
            "Current Journey Chapter" to abs / gamesPerChapter + 1,
            "Current Journey Game" to abs % gamesPerChapter + 1,
        )
    }

    private fun buildGameParams(game: JourneyGame): Map<String, Any?> {
        val chapter = _uiState.value.board.chapterOf(game)
        return mapOf(
            "Chapter Id" to chapter?.id,
            "Chapter Number" to game.chapterIndex + 1,
            "Game Number" to game.indexInChapter + 1,
            "Game Kind" to game.kind.typeName(),
            "Game type" to game.kind.analyticsName(),
        )
    }

    /**
     * Starts building the round for [game] in the background and moves the board into
     * [GameState.Ascending]; [onAscentFinished] picks the round up.
     */
    private fun startGame(game: JourneyGame) {
        journey.fadeOutBgMusic()
        journey.playWhoosh()
        journey.playClouds()

        val board = _uiState.value.board
        // A previous build still running is cancelled so only one round is built at a time.
        loadJob?.cancel()
        loadJob = viewModelScope.async {
            val chapter = board.chapterOf(game)
            // Questions already played in this chapter are excluded from the new round; with no
            // chapter nothing is excluded.
            val excluded = chapter?.let { JourneyRepository.loadQuoteIds(it.id) } ?: emptySet()
            generator.generate(board, game, excluded)
        }
        // Setting the phase also arms the watchdog, which cancels the build if the round is never
        // picked up.
        setPhase(GameState.Ascending(game))
    }

    /** Advances the board past a passed game and schedules the completion effects. */
    private fun finishChapter(game: JourneyGame) {
        val state = _uiState.value
        // Only the game at the current progress position moves the board on.
        if (game.globalIndex != state.completedGames) return
        journeyConfig.playDoublePulse()
        journey.playComplete()
        journey.playLand()

        val nextChapterStart = state.completedGames + 1
        val newBoard = state.board
        // True once the passed game was the last one on the board; the games are then hidden.
        val newBoardVisible = newBoard.gameCount > 0 && nextChapterStart >= newBoard.gameCount
        _uiState.update { current ->
            current.copy(
                completedGames = nextChapterStart,
                currentGame = newBoard.gameAt(game.globalIndex + 1),
                isJourneyFinished = newBoardVisible,
            )
        }

        // Staggered effects, measured from the advance: reveal at 560 ms, completion stamp at 700
        // ms, next-unlocked sound at 900 ms, and for a chapter-ending game the finale at 500 ms
        // and the celebration at 1600 ms.
        viewModelScope.launch {
            delay(SUCCESS_SEQUENCE_BUFFER_TIME)
            journeyConfig.tapMedium()
            journey.playPop(0L)
        }
        viewModelScope.launch {
            delay(AFTER_COMPLETION_BUFFER_TIME)
            journey.playStamp()
            _uiState.update {
                it.copy(
                    stampingGameId = game.globalIndex,
                    stampTrigger = it.stampTrigger + 1,
                )
            }
            delay(MAX_WAITING_TIME_FOR_NEW_RELEASES)
            // Cleared only if no later completion has replaced it.
            if (_uiState.value.stampingGameId == game.globalIndex) {
                _uiState.update { it.copy(stampingGameId = null) }
            }
        }
        viewModelScope.launch {
            delay(900)
            journey.playUnit()
        }
        if (game.indexInChapter == newBoard.gamesPerChapter - 1) {
            viewModelScope.launch {
                delay(LEVEL_UP_BUFFER_TIME)
                journeyConfig.playRamp()
                journey.playAchievement()
            }
            viewModelScope.launch {
                delay(EVERYTHING_IS_DONE_BUFFER_TIME)
                applyRoundIndex(game.chapterIndex)
            }
        }
    }

    /** Shows the chapter-complete celebration for [chapterIndex]. */
    private fun applyRoundIndex(chapterIndex: Int) {
        journeyConfig.tapHeavy()
        journey.playVictory()
        viewModelScope.launch {
            delay(800)
            journey.playConfetti()
        }
        _uiState.update { it.copy(chapterCompleteIndex = chapterIndex) }
    }

    /**
     * Leaves the game cover: clears the round and, when a game was played, descends onto the
     * board at the game to focus.
     */
    private fun finishReturn() {
        _uiState.update {
            it.copy(
                coverCurtainClosing = false,
                activeRound = null,
            )
        }
        journey.playClouds()
        journey.fadeInBgMusic()
        val phase = _uiState.value.phase
        val game = when (phase) {
            is GameState.GameFinished -> phase.game
            is GameState.GameFailed -> phase.game
            // A game left before its end is descended onto as well.
            is GameState.InGame -> phase.game
            else -> null
        }
        if (game != null) {
            // A just-passed game focuses the one after it; anything else focuses the current progress.
            val focusIndex = if (completedGameIndex != game.globalIndex) {
                _uiState.value.completedGames
            } else {
                min(game.globalIndex + 1, max(_uiState.value.board.gameCount - 1, 0))
            }
            _uiState.update { it.copy(returningTileIndex = focusIndex) }
            setPhase(GameState.Descending(game))
            return
        }
        setPhase(GameState.Idle)
    }

    private fun canPlayGame(game: JourneyGame): Boolean {
        val state = _uiState.value
        return state.board.gameAt(game.globalIndex) == game && state.isUpToCompletedGames(game)
    }

    /**
     * After the celebration of the last free chapter, a player without premium gets the
     * paywall for the next game.
     */
    private fun onChapterFinished(abs: Int?) {
        if (abs == null) return
        val state = _uiState.value
        if (state.isPremium) return
        // abs is a chapter index, so with 2 free chapters this fires after the celebration of
        // chapter index 1.
        if (abs == state.board.freeChapterCount - 1) {
            state.board.gameAt(state.completedGames)?.let {
                viewModelScope.launch {
                    delay(450)
                    // Skipped if a game started during the delay.
                    if (_uiState.value.phase == GameState.Idle)
                        setPendingGame(it)
                }
            }
        }
    }

    /**
     * Waits for the round being built for the ascending game, then either opens it in
     * [GameState.InGame] or, when there is none, returns the board to idle.
     */
    fun onAscentFinished() {
        val ascending = _uiState.value.phase as? GameState.Ascending ?: return
        val deferred = loadJob
        viewModelScope.launch {
            // A failed or cancelled build counts as no round, and so does a missing build when
            // loadJob is already null; both send the board back to idle.
            val round = runCatching { deferred?.await() }.getOrNull()
            loadJob = null
            // The round is dropped if the phase moved on while it was being built, for example
            // when the watchdog gave up or a different start replaced this one.
            if (_uiState.value.phase != ascending) return@launch
            if (round == null) {
                logDebug("JourneyViewModel", "No playable round for ${ascending.game}; back to idle")
                _uiState.update { it.copy(phase = GameState.Idle) }
                journey.fadeInBgMusic()
                return@launch
            }
            _uiState.update {
                it.copy(
                    phase = GameState.InGame(ascending.game),
                    activeRound = round,
                )
            }
            startPhaseWatchdog(GameState.InGame(ascending.game))
        }
    }

    fun onChapterCompleteContinueTapped() {
        // Read before it is cleared so the paywall check below still sees it.
        val chapterIndex = _uiState.value.chapterCompleteIndex
        _uiState.update { it.copy(chapterCompleteIndex = null) }
        journey.playTap()
        onChapterFinished(chapterIndex)
    }

    /** Loads and shows the stored result of an already played game. */
    fun onCompletedGameTapped(game: JourneyGame) {
        journeyConfig.tapSoft()
        val state = _uiState.value
        // Only one result is loaded at a time; the phase is checked again after the load suspends.
        if (state.phase == GameState.Idle && state.revisit == null) {
            viewModelScope.launch {
                val result = JourneyRepository.findRevisit(state.board, game) ?: return@launch
                if (_uiState.value.phase != GameState.Idle) return@launch
                journey.fadeOutBgMusic()
                _uiState.update { it.copy(revisit = result) }
            }
        }
    }

    /** Ends the descent; a just-passed game then advances the board. */
    fun onDescentFinished() {
        val descending = _uiState.value.phase as? GameState.Descending ?: return
        setPhase(GameState.Idle)
        // completedGameIndex is set when a game is passed and cleared here, so each pass advances
        // the board at most once.
        if (completedGameIndex == descending.game.globalIndex) {
            completedGameIndex = null
            finishChapter(descending.game)
        }
    }

    fun onPaused() {
        onScreenPaused()
    }

    fun onScreenPaused() {
        journey.fadeOutBgMusic()
    }

    /** Stores a finished game's result; a passed game also saves the progress. */
    fun onGameFinished(result: Revisit) {
        val game = result.round.game
        // Not awaited; the phase changes before the save finishes.
        viewModelScope.launch { JourneyRepository.saveResult(result) }
        if (!result.isPassed) {
            _uiState.update { it.copy(phase = GameState.GameFailed(game)) }
        } else {
            // Progress is stored at once, while the board itself advances only after the descent
            // through finishChapter.
            JourneyProgressStore.advanceLevel(game.globalIndex, savedProgress)
            reportCurrentPosition()
            completedGameIndex = game.globalIndex
            _uiState.update { it.copy(phase = GameState.GameFinished(game)) }
        }
    }

    fun onGameTapped(game: JourneyGame, source: Int) {
        val state = _uiState.value
        if (state.phase != GameState.Idle) return
        if (state.isBeforeCompletedGames(game)) {
            onCompletedGameTapped(game)
            return
        }
        if (!state.isUpToCompletedGames(game)) {
            onLockedGameTapped()
            return
        }
        journeyConfig.tapLight()
        journey.playTap()
        val locked = state.isPaywallRequired(game)
        val params = buildGameParams(game)
        AnalyticsManager.logEvent(
            "Journey - Game Tapped",
            params + mapOf("Locked" to locked, "Source" to TapSource.entries.getOrNull(source)?.analyticsLabel),
        )
        if (locked) {
            setPendingGame(game)
            return
        }
        // Other tap sources than the play dock only select the game first.
        _uiState.update { it.copy(infoGame = game) }
    }

    fun onInfoClosed() {
        journeyConfig.tapLight()
        journey.playTap()
        _uiState.update { it.copy(infoGame = null) }
    }

    fun onInfoStartTapped() {
        val game = _uiState.value.infoGame ?: return
        _uiState.update { it.copy(infoGame = null) }
        requestGame(game)
    }

    fun onJumpPillTapped() {
        journeyConfig.tapLight()
        journey.playTap()
    }

    fun onLockedGameTapped() {
        journeyConfig.buzzShort()
        journey.playLocked()
    }

    /** Called when the paywall closes; a game unlocked through it is started shortly after. */
    fun onPaywallResult() {
        val game = pendingGame
        // The game is queued only if the paywall ended with premium, meaning the player unlocked it.
        if (game != null && AppSettings.isPremium()) {
            queuedGame = game
        }
        pendingGame = null
        // Picks up the new premium flag and any changed progress.
        refreshProgressFrom()
        if (_uiState.value.phase == GameState.Idle) {
            journey.fadeInBgMusic()
        }
        val queued = queuedGame ?: return
        queuedGame = null
        viewModelScope.launch {
            // State is checked again after the delay because the player may have selected or
            // started something else.
            delay(350)
            val state = _uiState.value
            if (state.phase == GameState.Idle && state.infoGame == null && canPlayGame(queued)) {
                startGame(queued)
            }
        }
    }

    fun onPaywallShown() {
        _uiState.update { it.copy(showPaywall = false) }
    }

    /** The play dock starts the current game at once. */
    fun onPlayDockTapped() {
        val game = _uiState.value.currentGame ?: return
        val state = _uiState.value
        if (state.phase != GameState.Idle) return
        journeyConfig.tapLight()
        journey.playTap()
        AnalyticsManager.logEvent(
            "Journey - Game Tapped",
            buildGameParams(game) + mapOf("Locked" to state.isPaywallRequired(game), "Source" to "Play Dock"),
        )
        requestGame(game)
    }

    fun onResume() {
        // Before the first view, ambience starts from onTabShown, not here.
        if (hasBeenViewed) {
            val state = _uiState.value
            if (state.phase == GameState.Idle && state.revisit == null && !state.showPaywall) {
                journey.fadeInBgMusic()
            }
        }
    }

    fun onRevisitDismissed() {
        _uiState.update { it.copy(revisit = null) }
        if (_uiState.value.phase == GameState.Idle) {
            journey.fadeInBgMusic()
        }
    }

    fun requestCoverDismiss() {
        val state = _uiState.value
        // The curtain flag stops repeated taps from scheduling more than one return.
        if (state.activeRound != null && !state.coverCurtainClosing) {
            _uiState.update { it.copy(coverCurtainClosing = true) }
            journey.playClouds()
            viewModelScope.launch {
                delay(950)
                finishReturn()
            }
        }
    }

    /** Reports the view, re-syncs the board and progress, and refreshes the board config. */
    fun onTabShown(origin: String?) {
        val params = origin?.let { mapOf("Origin" to it) }
        AnalyticsManager.logEvent("Journey - Viewed", params ?: emptyMap())
        restoreSavedGame()
        refreshProgressFrom()
        reportCurrentPosition()
        journey.preload()
        if (_uiState.value.activeRound == null) {
            journey.fadeInBgMusic()
        }
        hasBeenViewed = true
        viewModelScope.launch {
            // The config may change during the refresh, so the board and progress are synced again
            // afterwards.
            JourneyConfigProvider.refresh()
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
