/*
 * Maps user quotes to OwnContent rows, tagged with the current app language, and back again. Each
 * insert runs in its own try, so a failing row is logged and the rest still go in. Delete and
 * exists match on quote text rather than id, and loadAll rebuilds quotes from text, id and date
 * only.
 */
package app.raltator

import app.content.OwnContent
import app.content.OwnContentDao
import app.utils.logError
import com.velmerel.managers.AppSettings
import com.velmerel.model.UserQuote

class RaltaTorStore(
    private val dao: OwnContentDao
) {
    private fun UserQuote.toEntity() = OwnContent(
        id = this.id,
        quote = this.quote,
        language = AppSettings.language,
        createdAt = this.date
    )

    fun insert(vararg userQuote: UserQuote) {
        for (q in userQuote) {
            try {
                dao.insertAll(q.toEntity())
            } catch (e: Exception) {
                logError(e)
            }
        }
    }

    fun deleteByQuote(userQuote: UserQuote) {
        dao.deleteByQuote(userQuote.quote)
    }

    fun exists(userQuote: UserQuote): Boolean {
        return dao.findByQuote(userQuote.quote) != null
    }

    fun loadAll(): List<UserQuote> {
        return dao.getAll().map {
            UserQuote(
                quote = it.quote,
                id = it.id,
                date = it.createdAt
            )
        }
    }
}
