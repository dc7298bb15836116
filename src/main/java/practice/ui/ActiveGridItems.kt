/*
 * Supplies a lazy grid cell renderer that draws the game at a given index as a compact GameItem,
 * passing each tap to openGame with the callback and an "Active" label.
 */
package practice.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import quiz2.Game
import quiz2.GameType

class ActiveGridItems(
    private val items: List<Game>,
    private val onActive: (GameType) -> Unit,
) {
    @Composable
    fun renderActiveGridItem(scope: LazyGridItemScope, index: Int) {
        val game = items[index]
        // Keyed on onActive, so recomposition reuses the same wrapper until the callback changes.
        val onTap = remember(onActive) {
            { gameType: GameType -> openGame(onActive, gameType, "Active") }
        }
        GameItem(game, onTap, isCompact = true)
    }
}
