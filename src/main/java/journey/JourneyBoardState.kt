/*
 * Holds one immutable snapshot of the journey board screen: the board, how many games are done,
 * the current phase and which overlays or dialogs are up. Its methods place a game against the
 * completed count and the free chapter limit, and its read-only properties merge or re-expose
 * fields. Being a data class, it changes through copy.
 */
package journey

import app.journey.ActiveRound
import app.journey.JourneyBoard
import app.journey.JourneyGame
import app.journey.Revisit

data class JourneyBoardState(
    val board: JourneyBoard = JourneyBoard.empty(),
    val boardRevision: Int = 0,
    val completedGames: Int = 0,
    val currentGame: JourneyGame? = null,
    val isJourneyFinished: Boolean = false,
    val isPremium: Boolean = false,
    val phase: GameState = GameState.Idle,
    val infoGame: JourneyGame? = null,
    val chapterCompleteIndex: Int? = null,
    val stampingGameId: Int? = null,
    val stampTrigger: Int = 0,
    val coverCurtainClosing: Boolean = false,
    val activeRound: ActiveRound? = null,
    val revisit: Revisit? = null,
    val showPaywall: Boolean = false,
    val returningTileIndex: Int = 0,
) {
    /**
     * Needs a paywall only for non-premium users on chapters at or past the free count; with
     * freeChapterCount 2, chapter 2 is gated and chapter 1 is not.
     */
    fun isPaywallRequired(game: JourneyGame): Boolean =
        !isPremium && game.chapterIndex >= board.freeChapterCount

    /**
     * Strict check: with completedGames 3, indexes 0 to 2 pass and 3 does not.
     */
    fun isBeforeCompletedGames(game: JourneyGame): Boolean =
        game.globalIndex < completedGames

    /**
     * Inclusive check, so it also admits the next unplayed game: with completedGames 3, index 3
     * passes.
     */
    fun isUpToCompletedGames(game: JourneyGame): Boolean =
        game.globalIndex <= completedGames

    /**
     * True only for InGame, GameFinished and GameFailed; every other phase gives false.
     */
    val isTerminalPhase: Boolean
        get() = phase is GameState.InGame || phase is GameState.GameFinished || phase is GameState.GameFailed

    val hasInfoOrChapter: Boolean
        get() = infoGame != null || chapterCompleteIndex != null

    val shouldShowPaywall: Boolean
        get() = showPaywall

    val activeGame: ActiveRound?
        get() = activeRound

    val coverDismissRequested: Boolean
        get() = coverCurtainClosing

    val revisitResult: Revisit?
        get() = revisit
}
