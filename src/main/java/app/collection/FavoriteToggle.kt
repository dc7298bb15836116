/*
 * Flips a quote's favorite state on the IO dispatcher, then passes the new state to GoalsManager
 * and returns it to the caller.
 */
package app.collection

import com.velmerel.managers.FavoritesManager
import com.velmerel.model.UserQuote
import goals.GoalsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FavoriteToggle() {

    suspend fun toggleFavorite(quote: UserQuote): Boolean {
        // The check and the write run in one IO block; true means the quote was just saved, false
        // that it was removed.
        val favorite = withContext(Dispatchers.IO) {
            if (FavoritesManager.isFavorite(quote)) {
                FavoritesManager.removeFavorite(quote)
                false
            } else {
                FavoritesManager.saveFavorite(quote)
                true
            }
        }

        GoalsManager.onPremiumChanged(favorite)

        return favorite

    }


}
