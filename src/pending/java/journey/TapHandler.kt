package journey

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import app.journey.JourneyGame

/**
 * Function object holding board state, actions, scope and the showing flag. Each tap forwards them
 * with the game and tap source to tap.
 */
internal class TapHandler(
    private val boardState: JourneyBoardState,
    private val actions: JourneyScreenActions,
    private val scope: CoroutineScope,
    private val isShowing: MutableState<Boolean>,
) : (JourneyGame, JourneyTapSource) -> Unit {
    override fun invoke(game: JourneyGame, source: JourneyTapSource) = onTap(game, source)

    fun onTap(game: JourneyGame, source: JourneyTapSource) {
        tap(boardState, actions, scope, isShowing, game, source)
    }
}
