/*
 * Room database for the user's quotes, favorites, game sessions, journey rounds and own content.
 * It declares nine abstract DAO getters that Room implements, plus two extra accessors that return
 * existing DAOs under other names.
 */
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

abstract class UserDatabase : RoomDatabase() {
    abstract fun getQuoteActionDao(): QuoteActionDao
    abstract fun getPastQuoteDao(): PastQuoteDao
    abstract fun getFavoriteDao(): FavoriteDao
    abstract fun getGameSessionDao(): GameSessionDao
    abstract fun getOwnDao(): OwnDao
    abstract fun getJourneyRoundDao(): JourneyRoundDao
    abstract fun getContentDao(): ContentDao
    abstract fun getOwnContentDao(): OwnContentDao
    abstract fun getQuoteDao(): QuoteDao

    // The DAOs under the names of the tables they serve, as callers ask for them.
    fun favoriteDao(): OwnDao = getOwnDao()
    /**
     * Returns the same FavoriteDao as getFavoriteDao(). As with favoriteDao(), which returns the
     * OwnDao, the return type and not the function name decides which DAO a caller gets.
     */
    fun collectionDao(): FavoriteDao = getFavoriteDao()
}
