package dao

import app.entities.UserOwnQuoteEntity
import java.util.UUID
import kotlinx.coroutines.flow.Flow

/** Local copy of the quotes the user wrote (table user_own_quote). */
interface UserOwnQuoteDao {
    /** Own quotes with no pending change, which a full download may replace. */
    fun fetchRaltaTor(): List<UserOwnQuoteEntity>
    fun removeOwnQuote(ownQuote: UserOwnQuoteEntity)
    fun insert(ownQuote: UserOwnQuoteEntity)
    fun findOwnQuoteById(id: UUID): UserOwnQuoteEntity?
    fun updateOwnQuote(ownQuote: UserOwnQuoteEntity)
    fun getById(id: UUID): UserOwnQuoteEntity?
    /** Every row, re-emitted on every change. */
    fun getAll(): Flow<List<UserOwnQuoteEntity>>
    fun update(row: UserOwnQuoteEntity)
    fun deleteAll()
}
