package com.velmerel.room.content

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.content.local.ArticleDao
import app.content.local.ArticleDao_Impl
import app.content.local.MediaDao
import app.content.local.MediaDao_Impl
import app.content.local.ThemeDao
import app.content.local.ThemeDao_Impl
import app.utils.logDebug

/**
 * The implementation Room's builder instantiates for [ContentDatabase] (no annotation processing
 * runs in this build). The content file is installed from the app's assets by
 * ContentDatabaseInstaller before Room opens it, so the schema comes with the file: this helper
 * creates no tables, runs the registered migrations when the file's version is older, and then
 * hands the open database to the invalidation tracker and the builder's callbacks.
 */
class ContentDatabase_Impl : ContentDatabase() {

    private val _articleDao: ArticleDao by lazy { ArticleDao_Impl(this) }
    private val _mediaDao: MediaDao by lazy { MediaDao_Impl(this) }
    private val _themeDao: ThemeDao by lazy { ThemeDao_Impl(this) }

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val callback = object : SupportSQLiteOpenHelper.Callback(VERSION) {
            override fun onCreate(db: SupportSQLiteDatabase) {
                // An empty file means the install did not run; the tables come only with it.
                logDebug(TAG, "Content database created without installed content")
            }

            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
                val migrations = config.migrationContainer.findMigrationPath(oldVersion, newVersion)
                if (migrations != null) {
                    migrations.forEach { it.migrate(db) }
                } else if (config.isMigrationRequired(oldVersion, newVersion)) {
                    throw IllegalStateException(
                        "A migration from $oldVersion to $newVersion was required but not found."
                    )
                }
            }

            override fun onDowngrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
                onUpgrade(db, oldVersion, newVersion)
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                mDatabase = db
                internalInitInvalidationTracker(db)
                mCallbacks?.forEach { it.onOpen(db) }
            }
        }
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(callback)
                .build()
        )
    }

    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, HashMap(), HashMap(), *TABLES)

    override fun clearAllTables() {
        super.assertNotMainThread()
        val db = openHelper.writableDatabase
        try {
            beginTransaction()
            TABLES.forEach { db.execSQL("DELETE FROM `$it`") }
            setTransactionSuccessful()
        } finally {
            endTransaction()
            db.query("PRAGMA wal_checkpoint(FULL)").close()
            if (!db.inTransaction()) db.execSQL("VACUUM")
        }
    }

    override fun getArticleDao(): ArticleDao = _articleDao

    override fun getMediaDao(): MediaDao = _mediaDao

    override fun getThemeDao(): ThemeDao = _themeDao

    private companion object {
        const val TAG = "ContentDatabase"

        /** The schema version of the installed content file (see ContentDatabaseMigrations). */
        const val VERSION = 4

        val TABLES = arrayOf("Categories", "Content", "CategoryContent", "Sections", "SectionCategories", "Words")
    }
}
