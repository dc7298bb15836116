/*
 * Supplies a lazy grid cell renderer that draws the game at a given index as a full-size GameItem
 * (isCompact false), with each tap passed to openGame along with the callback and the "Active"
 * label.
 */
package practice.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import quiz2.Game
import quiz2.GameType

class InactiveGridItems(
    private val items: List<Game>,
    private val onActive: (GameType) -> Unit,
) {
    @Composable
    fun renderInactiveGridItem(scope: LazyGridItemScope, index: Int) {
        val game = items[index]
        val onTap = remember(onActive) {
            { gameType: GameType -> openGame(onActive, gameType, "Active") }
        }
        GameItem(game, onTap, isCompact = false)
    }
}
