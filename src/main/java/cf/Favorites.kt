package cf

import com.velmerel.managers.FavoritesManager
import java.util.Date
import nf.DateFormatter

/**
 * The favorites as the classic list screens keep them: "<date added> %% <quote text>", in the
 * order they were saved.
 */
object Favorites {

    fun getFavorites(): List<String> = FavoritesManager.getFavorites().map { userQuote ->
        DateFormatter.formatDate(Date(userQuote.date), "EEE, d MMMM yyyy") + " %% " + userQuote.quote
    }

    /** Removes the favorite with this stored text. */
    fun removeFavorite(stored: String) = FavoritesManager.removeFavorite(stored)
}
