/*
 * Room database for articles, media and themes, whose abstract DAO getters Room implements; the
 * media DAO is also reachable as a function and as a property.
 */
package com.velmerel.room.content

import app.content.local.ArticleDao
import app.content.local.MediaDao
import app.content.local.ThemeDao
import androidx.room.RoomDatabase

abstract class ContentDatabase : RoomDatabase() {
    abstract fun getArticleDao(): ArticleDao
    abstract fun getMediaDao(): MediaDao
    abstract fun getThemeDao(): ThemeDao

    // The media DAO under the names callers use.
    fun mediaDao(): MediaDao = getMediaDao()

    val mediaDao: MediaDao
        @JvmName("mediaDaoValue") get() = getMediaDao()
}
