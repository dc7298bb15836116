package journey

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.journey.JourneyGame

/**
 * Function object holding board state, actions, scope and the showing flag. Each tap forwards them
 * with the game and tap source to tap.
 */
internal class TapHandler(
    private val boardState: JourneyBoardState,
    private val actions: JourneyCallbacks,
    private val scope: CoroutineScope,
    private val isShowing: MutableState<Boolean>,
) : (JourneyGame, TapSource) -> Unit {
    override fun invoke(game: JourneyGame, source: TapSource) = onTap(game, source)

    fun onTap(game: JourneyGame, source: TapSource) {
        tap(boardState, actions, scope, isShowing, game, source)
    }
}

/**
 * A tap on the current game plays it, a tap on a later game reports the lock and raises
 * [isShowing] (the tile's bounce) for 80 ms, and a tap on an earlier game replays it.
 */
private fun tap(
    boardState: JourneyBoardState,
    actions: JourneyCallbacks,
    scope: CoroutineScope,
    isShowing: MutableState<Boolean>,
    game: JourneyGame,
    source: TapSource,
) {
    if (game.globalIndex == boardState.completedGames) {
        actions.onGameTapped(game, source.ordinal)
        return
    }
    if (game.globalIndex > boardState.completedGames) {
        actions.onLockedGameTapped()
        isShowing.value = true
        scope.launch {
            delay(80L)
            isShowing.value = false
        }
        return
    }
    actions.onCompletedGameTapped(game)
}
