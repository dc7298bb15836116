/*
 * Supplies a lazy grid cell renderer that shows the game at a given index as a ForYouGameCard,
 * passing each tap to openGame with the callback and an "Active" label.
 */
package practice.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import quiz2.Game
import quiz2.GameType

class GridItems(
    private val items: List<Game>,
    private val onTap: (GameType) -> Unit,
) {
    @Composable
    fun renderGridItem(scope: LazyGridItemScope, index: Int) {
        // The index must lie within items, or the list lookup throws.
        val game = items[index]
        val onForYouTap = remember(onTap) {
            { gameType: GameType -> openGame(onTap, gameType, "Active") }
        }
        ForYouGameCard(game, onForYouTap)
    }
}
