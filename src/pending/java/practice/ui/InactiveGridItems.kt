package practice.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import i0.n_2
import quiz2.Game
import quiz2.GameType

class InactiveGridItems(
    private val items: List<Game>,
    private val onActive: (GameType) -> Unit,
) {
    @Composable
    fun renderInactiveGridItem(scope: n_2, index: Int) {
        val game = items[index]
        // Keyed only on onActive; the game is not captured, so a changed items list needs no new
        // lambda.
        val onTap = remember(onActive) {
            { gameType: GameType -> trackGameTap(onActive, gameType, "Active") }
        }
        GameItem(game, onTap, isActive = false)
    }
}
