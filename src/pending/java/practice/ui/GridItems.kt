package practice.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import i0.n_2
import quiz2.Game
import quiz2.GameType

class GridItems(
    private val items: List<Game>,
    private val onTap: (GameType) -> Unit,
) {
    @Composable
    fun renderGridItem(scope: n_2, index: Int) {
        val game = items[index]
        // The tapped game type comes in as an argument, so only onTap needs to key the remembered
        // lambda.
        val onForYouTap = remember(onTap) {
            { gameType: GameType -> trackGameTap(onTap, gameType, "Active") }
        }
        ForYouGameCard(game, onForYouTap)
    }
}
