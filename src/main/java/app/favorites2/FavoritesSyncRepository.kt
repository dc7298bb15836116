/*
 * Records favorite changes that still have to be synced, in two tables chosen by whether
 * RaltaTorManager reports the quote through hasQuote. Each add or remove is also passed to the
 * AppDatabase helper before the matching DAO call. addPending and removePending send each quote
 * down the same one of those two branches. loadPendingQuotes reads both pending lists once and
 * joins each row with its quote table to rebuild a UserQuote. isPendingSync looks a quote up by
 * its string id first and then by its id parsed as a UUID.
 */
package app.favorites2

import com.velmerel.managers.RaltaTorManager
import com.velmerel.model.UserQuote
import app.auth.UuidUtils
import app.utils.toEpochMillis
import app.entities.UserQuoteFavoriteEntity
import app.entities.UserOwnQuoteFavoriteEntity
import app.quote.UserQuoteFacade
import app.utils.logDebug
import dao.UserOwnQuoteDao
import dao.UserOwnQuoteFavoriteDao
import dao.UserQuoteDao
import dao.UserQuoteFavoriteDao
import app.database.AppDatabase
import kotlinx.coroutines.flow.first
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.util.UUID

class FavoritesSyncRepository(
    private val userQuoteFavoriteDao: UserQuoteFavoriteDao,
    private val userQuoteDao: UserQuoteDao,
    private val userOwnQuoteDao: UserOwnQuoteDao,
    private val userOwnQuoteFavoriteDao: UserOwnQuoteFavoriteDao,
    private val userQuoteSource: UserQuoteFacade,
    private val pendingOperationHelper: AppDatabase
) {

    /**
     * Own quotes are mapped through mapToOwnQuote and always stored; other quotes go through
     * mapToQuote. created_at is UTC now, and loadPendingQuotes later reports it as the quote's
     * date.
     */
    fun addPending(vararg userQuote: UserQuote) {

        userQuote.forEach { quote ->
            if (RaltaTorManager.instance.hasQuote(quote)) {
                val ownQuote = userQuoteSource.mapToOwnQuote(quote)
                val entity = UserOwnQuoteFavoriteEntity(
                    user_own_quote_id = ownQuote.id,
                    created_at = OffsetDateTime.now(ZoneOffset.UTC),
                    syncStatus = "pending"
                )
                pendingOperationHelper.addPendingOwnFavorite(quote)
                userOwnQuoteFavoriteDao.insert(entity)

            } else {
                val q = userQuoteSource.mapToQuote(quote)
                // When mapToQuote returns null, the quote is skipped, so neither the helper nor
                // the DAO records it.
                q?.let {
                    val entity = UserQuoteFavoriteEntity(
                        user_quote_id = q.id,
                        created_at = OffsetDateTime.now(ZoneOffset.UTC),
                        syncStatus = "pending"
                    )
                    pendingOperationHelper.addPendingFavorite(quote)
                    userQuoteFavoriteDao.insert(entity)
                }
            }
        }
    }

    /**
     * Adds the two DAOs' count() results; whatever each count() includes is summed as is.
     */
    fun pendingCount() = userQuoteFavoriteDao.count() + userOwnQuoteFavoriteDao.count()


    suspend fun loadPendingQuotes(): List<UserQuote> {

        // first() takes one snapshot of each flow, suspending until it emits, rather than
        // observing later changes.
        val favorites = userQuoteFavoriteDao.getPending().first()
        val ownFavorites = userOwnQuoteFavoriteDao.getPending().first()
        val quotes = mutableListOf<UserQuote>()
        // A favorite whose quote row getById no longer finds is dropped, so the list can be
        // shorter than the number of pending rows.
        favorites.forEach { f ->
            val q = userQuoteDao.getById(f.user_quote_id)
            q?.let {
                quotes.add(
                    UserQuote(
                        id = q.id,
                        quote = q.content,
                        date = f.created_at.toEpochMillis()
                    )
                )
            }
        }
        // Own quote ids are converted with toString so both kinds share UserQuote's string id.
        ownFavorites.forEach { f ->
            val q = userOwnQuoteDao.getById(f.user_own_quote_id)
            q?.let {
                quotes.add(
                    UserQuote(
                        id = q.id.toString(),
                        quote = q.content,
                        date = f.created_at.toEpochMillis()
                    )
                )
            }
        }

        // Regular favorites come first, then own ones, each in DAO order.
        return quotes
    }

    suspend fun isPendingSync(quote: UserQuote): Boolean {
        if (userQuoteFavoriteDao.countPending(quote.id) > 0) return true
        // An id that does not parse as a UUID returns false without querying the own table; for
        // example "abc" with no regular pending row gives false.
        UuidUtils.instance.parseUuidOrNull(quote.id)?.let {
            if (userOwnQuoteFavoriteDao.countPending(it) > 0) return true
        } ?: return false
        return false
    }


    /**
     * Uses the same hasQuote check as addPending so each quote is removed from the table it was
     * added to.
     */
    fun removePending(vararg userQuote: UserQuote) {

        userQuote.forEach { quote ->
            if (RaltaTorManager.instance.hasQuote(quote)) {
                logDebug("SyncPendingOperationsWorker", "OWN OWN FAVORITE removeFavoriteQuoteOffline ${quote.id}")
                pendingOperationHelper.removePendingOwnFavorite(quote)
                // UUID.fromString throws IllegalArgumentException when an own quote's id is not a
                // UUID string.
                userOwnQuoteFavoriteDao.deleteByOwnQuoteId(UUID.fromString(quote.id))
            } else {
                pendingOperationHelper.removePendingFavorite(quote)
                // Regular favorites are deleted by the quote's string id.
                userQuoteFavoriteDao.delete(quote.id)
            }
        }
    }
}

/** The row's creation time in epoch milliseconds; a row without one counts as created now. */
private fun OffsetDateTime?.toEpochMillis(): Long = this?.toInstant()?.toEpochMilli() ?: System.currentTimeMillis()
