/*
 * Maps UserQuote to FavoriteEntity rows in OwnDao. Only the first placeholder's value is stored
 * (empty if none), and reads rebuild at most one placeholder through QuoteUtils.toPlaceholder.
 */
package app.favorites2

import com.velmerel.model.UserQuote
import app.content.FavoriteEntity
import app.content.OwnDao
import app.model.QuoteUtils

class RoomFavoritesSource(private val favoritesDao: OwnDao) {


    private fun UserQuote.toEntity() =
        FavoriteEntity(
            id = id,
            quote = quote,
            date = date,
            placeholder = placeholder.getOrNull(0)?.value ?: ""
        )


    fun add(vararg userQuote: UserQuote) =
        favoritesDao.insert(*userQuote.map {
            it.toEntity()
        }.toTypedArray())


    fun count(): Int = favoritesDao.count().toInt()

    fun getAll(): List<UserQuote> =
        favoritesDao.getAll().map { entity ->
            UserQuote(
                id = entity.id,
                quote = entity.quote,
                date = entity.date,
                placeholder = listOfNotNull(QuoteUtils.toPlaceholder(entity.placeholder))
            )
        }


    /**
     * Matches on quote text and first placeholder value, not id, while remove uses both id and
     * quote text.
     */
    fun contains(userQuote: UserQuote) = favoritesDao.find(userQuote.quote, (userQuote.placeholder.firstOrNull()?.value)?:"") != null

    fun remove(userQuote: UserQuote) {
        favoritesDao.delete(userQuote.id, userQuote.quote)
    }

}
