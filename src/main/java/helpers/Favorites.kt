package helpers

import com.velmerel.managers.FavoritesManager

/** The favorites figures the classic menu screens show. */
object Favorites {
    /** How many quotes the user has marked as favorites. */
    fun getFavoritesCount(): Int = FavoritesManager.getFavoritesSize()
}
