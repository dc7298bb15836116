package dao

import app.entities.UserQuoteEntity
import java.util.UUID
import kotlinx.coroutines.flow.Flow

/** Local copy of the user's saved quotes (table user_quote). */
interface UserQuoteDao {
    /** Quotes with no pending change, which a full download may replace. */
    fun fetchPendingQuotes(): List<UserQuoteEntity>
    /** Removes the quote from the local copy. */
    fun syncQuote(quote: UserQuoteEntity)
    fun insertQuote(quote: UserQuoteEntity)
    fun findQuoteById(quoteId: UUID): UserQuoteEntity?
    fun updateQuote(quote: UserQuoteEntity)
    fun insert(quote: UserQuoteEntity)
    fun findById(id: String): UserQuoteEntity?
    fun getById(id: String): UserQuoteEntity?
    /** Every row, re-emitted on every change. */
    fun getAll(): Flow<List<UserQuoteEntity>>
    fun update(row: UserQuoteEntity)
    fun deleteAll()
}
