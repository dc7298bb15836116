package com.velmerel.room.user

import app.content.OwnContentDao
import androidx.room.RoomDatabase
import app.content.QuoteDao
import app.content.db.ContentDao
import app.content.FavoriteDao
import app.content.GameSessionDao
import app.content.JourneyRoundDao
import app.content.OwnDao
import app.content.PastQuoteDao
import app.content.QuoteActionDao

/**
 * Each accessor is tied to its return type, not its name: getEventDao yields QuoteActionDao and
 * getShareDao yields OwnContentDao.
 */
abstract class UserDatabase : RoomDatabase() {
    abstract fun getEventDao(): QuoteActionDao
    abstract fun getSyncDao(): PastQuoteDao
    abstract fun getFavoriteDao(): FavoriteDao
    abstract fun getReadDao(): GameSessionDao
    abstract fun getOwnDao(): OwnDao
    abstract fun getCollectionDao(): JourneyRoundDao
    abstract fun getProgressDao(): ContentDao
    abstract fun getShareDao(): OwnContentDao
    abstract fun getQuoteDao(): QuoteDao

    // The DAOs under the names of the tables they serve, as callers ask for them.
    fun favoriteDao(): OwnDao = getOwnDao()
    fun ownQuoteDao(): OwnContentDao = getShareDao()
    fun collectionDao(): FavoriteDao = getFavoriteDao()
    fun journeyRoundDao(): JourneyRoundDao = getCollectionDao()
}
