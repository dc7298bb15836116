package com.velmerel.supabase.database

import androidx.room.RoomDatabase
import java.util.concurrent.Callable
import dao.PendingOperationDao
import dao.UserCollectionDao
import dao.UserMutedWordDao
import dao.UserOwnQuoteCollectionDao
import dao.UserOwnQuoteDao
import dao.UserOwnQuoteFavoriteDao
import dao.UserQuoteCollectionDao
import dao.UserQuoteDao
import dao.UserQuoteFavoriteDao

/**
 * DAO accessors supplied by a subclass. Callers pick a DAO by its return type, and each new
 * DAO needs another abstract getter here.
 */
abstract class SupabaseDatabase : RoomDatabase() {
    abstract fun getPendingOperationDao(): PendingOperationDao
    abstract fun getUserCollectionDao(): UserCollectionDao
    abstract fun getUserQuoteDao(): UserQuoteDao
    abstract fun getUserOwnQuoteDao(): UserOwnQuoteDao
    abstract fun getUserQuoteFavoriteDao(): UserQuoteFavoriteDao
    abstract fun getUserOwnQuoteFavoriteDao(): UserOwnQuoteFavoriteDao
    abstract fun getUserQuoteCollectionDao(): UserQuoteCollectionDao
    abstract fun getUserOwnQuoteCollectionDao(): UserOwnQuoteCollectionDao
    abstract fun getUserMutedWordDao(): UserMutedWordDao

    /** Runs [body] in one transaction and returns its result. */
    fun <V> callInTransaction(body: () -> V): V = runInTransaction(Callable(body))
}
