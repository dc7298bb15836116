/*
 * Toggles a quote's favorite status, then increments the shared counter, which makes the review
 * screen reload its rows with the new flag.
 */
package journey.game

import androidx.compose.runtime.MutableIntState
import app.collection.FavoriteToggle
import com.velmerel.model.UserQuote

class FavoriteSaver(
    private val quote: UserQuote,
    private val viewedCount: MutableIntState,
) {
    suspend fun run() {
        val toggle = FavoriteToggle()
        toggle.toggleFavorite(quote)

        val currentViewed = viewedCount.intValue
        viewedCount.intValue = currentViewed + 1
    }
}
