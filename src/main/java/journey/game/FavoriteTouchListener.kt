/*
 * Handles a favorite tap on a review row: it picks the picked quote on true or the correct one on
 * false, reports a tracking event, then launches FavoriteSaver in the given scope so the suspend
 * toggle runs in a coroutine.
 */
package journey.game

import androidx.compose.runtime.MutableIntState
import com.velmerel.model.UserQuote
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class FavoriteTouchListener(
    private val row: ReviewRow,
    private val onTrack: (String, UserQuote?) -> Unit,
    private val scope: CoroutineScope,
    private val viewedCount: MutableIntState,
) : (Boolean) -> Unit {
    override fun invoke(isFavorite: Boolean) {
        val selected =
            if (isFavorite) {
                row.picked
            } else {
                row.correct
            }
        val quote = selected.quote
        onTrack(
            "Journey Game Review - Favorite Touched",
            selected.quote,
        )
        scope.launch {
            FavoriteSaver(quote, viewedCount).run()
        }
    }
}
