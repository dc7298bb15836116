/*
 * Stands up the Supabase-side database without annotation processing, along the same path a
 * generated Room class takes. A RoomOpenHelper delegate creates the tables from CREATE_STATEMENTS
 * and drops those in TABLES on a destructive migration. On every open it enables foreign keys,
 * starts the invalidation tracker and then runs the builder's callbacks. Quotes and own quotes are
 * the parents: their favorites and collection links reference them, and the link rows also
 * reference user_collection. So deleting a quote or a collection deletes the rows that point at
 * it.
 */
package com.velmerel.supabase.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import dao.PendingOperationDao
import dao.PendingOperationDao_Impl
import dao.UserCollectionDao
import dao.UserCollectionDao_Impl
import dao.UserMutedWordDao
import dao.UserMutedWordDao_Impl
import dao.UserOwnQuoteCollectionDao
import dao.UserOwnQuoteCollectionDao_Impl
import dao.UserOwnQuoteDao
import dao.UserOwnQuoteDao_Impl
import dao.UserOwnQuoteFavoriteDao
import dao.UserOwnQuoteFavoriteDao_Impl
import dao.UserQuoteCollectionDao
import dao.UserQuoteCollectionDao_Impl
import dao.UserQuoteDao
import dao.UserQuoteDao_Impl
import dao.UserQuoteFavoriteDao
import dao.UserQuoteFavoriteDao_Impl

/**
 * The implementation Room's builder instantiates for [SupabaseDatabase] (no annotation processing
 * runs in this build): the local copy of the user's Supabase records plus the queue of changes not
 * yet sent, at schema version 2 (migration 1 to 2 rebuilds user_muted_word), and the DAOs bound to
 * this database.
 */
class SupabaseDatabase_Impl : SupabaseDatabase() {

    /**
     * DAOs are built on first request and then reused, and every one of them runs against this
     * database object.
     */
    private val _pendingOperationDao: PendingOperationDao by lazy { PendingOperationDao_Impl(this) }
    private val _userCollectionDao: UserCollectionDao by lazy { UserCollectionDao_Impl(this) }
    private val _userQuoteDao: UserQuoteDao by lazy { UserQuoteDao_Impl(this) }
    private val _userOwnQuoteDao: UserOwnQuoteDao by lazy { UserOwnQuoteDao_Impl(this) }
    private val _userQuoteFavoriteDao: UserQuoteFavoriteDao by lazy { UserQuoteFavoriteDao_Impl(this) }
    private val _userOwnQuoteFavoriteDao: UserOwnQuoteFavoriteDao by lazy { UserOwnQuoteFavoriteDao_Impl(this) }
    private val _userQuoteCollectionDao: UserQuoteCollectionDao by lazy { UserQuoteCollectionDao_Impl(this) }
    private val _userOwnQuoteCollectionDao: UserOwnQuoteCollectionDao by lazy { UserOwnQuoteCollectionDao_Impl(this) }
    private val _userMutedWordDao: UserMutedWordDao by lazy { UserMutedWordDao_Impl(this) }

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // RoomOpenHelper compares version 2 with the file's version. It then runs the builder's
        // migrations, or, when they are allowed and none apply, drops and recreates the tables
        // through this delegate.
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(VERSION) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                CREATE_STATEMENTS.forEach { db.execSQL(it) }
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                // Drops every table in TABLES, then tells the callbacks, which run before
                // createAllTables rebuilds the schema.
                TABLES.forEach { db.execSQL("DROP TABLE IF EXISTS `$it`") }
                mCallbacks?.forEach { it.onDestructiveMigration(db) }
            }

            override fun onCreate(db: SupportSQLiteDatabase) {
                mCallbacks?.forEach { it.onCreate(db) }
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                mDatabase = db
                // Favorites and collection links point at their quote and collection rows.
                db.execSQL("PRAGMA foreign_keys = ON")
                internalInitInvalidationTracker(db)
                mCallbacks?.forEach { it.onOpen(db) }
            }

            // No check of the tables is made here, so any file that passes Room's version and
            // identity hash checks opens.
            override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult =
                RoomOpenHelper.ValidationResult(true, null)
        }, IDENTITY_HASH, IDENTITY_HASH)
        // The helper factory from the builder opens the named file with this callback. Room reads
        // and writes the database through the helper this returns.
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(callback)
                .build()
        )
    }

    /**
     * Observers see changes only in the tables named in TABLES. There are no shadow tables or
     * views.
     */
    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, HashMap(), HashMap(), *TABLES)

    /**
     * Runs one transaction of DELETEs in TABLES order, then a full WAL checkpoint, then VACUUM
     * when no outer transaction is open. The id columns of user_collection and of the favorite and
     * link tables use AUTOINCREMENT, so deleting rows does not reset their counters. For example,
     * after clearing a table whose highest id was 40, the next row there gets 41.
     */
    override fun clearAllTables() {
        super.assertNotMainThread()
        val db = openHelper.writableDatabase
        try {
            db.execSQL("PRAGMA defer_foreign_keys = TRUE")
            beginTransaction()
            TABLES.forEach { db.execSQL("DELETE FROM `$it`") }
            setTransactionSuccessful()
        } finally {
            endTransaction()
            db.query("PRAGMA wal_checkpoint(FULL)").close()
            if (!db.inTransaction()) db.execSQL("VACUUM")
        }
    }

    override fun getPendingOperationDao(): PendingOperationDao = _pendingOperationDao

    override fun getUserCollectionDao(): UserCollectionDao = _userCollectionDao

    override fun getUserQuoteDao(): UserQuoteDao = _userQuoteDao

    override fun getUserOwnQuoteDao(): UserOwnQuoteDao = _userOwnQuoteDao

    override fun getUserQuoteFavoriteDao(): UserQuoteFavoriteDao = _userQuoteFavoriteDao

    override fun getUserOwnQuoteFavoriteDao(): UserOwnQuoteFavoriteDao = _userOwnQuoteFavoriteDao

    override fun getUserQuoteCollectionDao(): UserQuoteCollectionDao = _userQuoteCollectionDao

    override fun getUserOwnQuoteCollectionDao(): UserOwnQuoteCollectionDao = _userOwnQuoteCollectionDao

    override fun getUserMutedWordDao(): UserMutedWordDao = _userMutedWordDao

    private companion object {
        const val VERSION = 2
        /**
         * RoomOpenHelper stores this when the file is created and compares it on every open, as
         * both the current and the legacy hash. A different string makes existing files fail
         * Room's integrity check.
         */
        const val IDENTITY_HASH = "velmerel-supabase-database-v2"

        // Child tables come after their parents, so foreign keys resolve on creation.
        val TABLES = arrayOf(
            "pending_operations", "user_collection", "user_quote", "user_own_quote", "user_quote_favorite",
            "user_own_quote_favorite", "user_quote_collection", "user_own_quote_collection", "user_muted_word",
        )

        /**
         * These run in order, each parent before the tables that reference it. The defaults apply
         * to inserts that omit columns: a new pending operation starts with retry_count 0 and
         * status 'pending', and other rows start with syncStatus 'synced'. SQLite assigns the
         * integer ids of user_collection, and the link tables store them in collection_id.
         */
        val CREATE_STATEMENTS = listOf(
            "CREATE TABLE IF NOT EXISTS `pending_operations` (`id` TEXT NOT NULL, `operationType` TEXT NOT NULL, `entityType` TEXT NOT NULL, `entityId` TEXT, `parameters` TEXT NOT NULL, `created_at` TEXT NOT NULL, `retry_count` INTEGER NOT NULL DEFAULT 0, `last_retry_at` TEXT, `status` TEXT NOT NULL DEFAULT 'pending', PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `user_collection` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `created_at` TEXT, `syncStatus` TEXT NOT NULL DEFAULT 'synced', `user_app_id` INTEGER)",
            "CREATE TABLE IF NOT EXISTS `user_quote` (`id` TEXT NOT NULL, `quote_id` TEXT NOT NULL, `content` TEXT NOT NULL, `created_at` TEXT, `syncStatus` TEXT NOT NULL DEFAULT 'synced', `user_app_id` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE INDEX IF NOT EXISTS `index_user_quote_quote_id` ON `user_quote` (`quote_id`)",
            "CREATE TABLE IF NOT EXISTS `user_own_quote` (`id` TEXT NOT NULL, `content` TEXT NOT NULL, `created_at` TEXT, `syncStatus` TEXT NOT NULL DEFAULT 'synced', `user_app_id` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `user_quote_favorite` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_quote_id` TEXT NOT NULL, `created_at` TEXT, `syncStatus` TEXT NOT NULL DEFAULT 'synced', FOREIGN KEY(`user_quote_id`) REFERENCES `user_quote`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE)",
            "CREATE INDEX IF NOT EXISTS `index_user_quote_favorite_user_quote_id` ON `user_quote_favorite` (`user_quote_id`)",
            "CREATE TABLE IF NOT EXISTS `user_own_quote_favorite` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_own_quote_id` TEXT NOT NULL, `created_at` TEXT, `syncStatus` TEXT NOT NULL DEFAULT 'synced', FOREIGN KEY(`user_own_quote_id`) REFERENCES `user_own_quote`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE)",
            "CREATE INDEX IF NOT EXISTS `index_user_own_quote_favorite_user_own_quote_id` ON `user_own_quote_favorite` (`user_own_quote_id`)",
            "CREATE TABLE IF NOT EXISTS `user_quote_collection` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_quote_id` TEXT NOT NULL, `collection_id` INTEGER NOT NULL, `created_at` TEXT, `syncStatus` TEXT NOT NULL DEFAULT 'synced', FOREIGN KEY(`user_quote_id`) REFERENCES `user_quote`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE, FOREIGN KEY(`collection_id`) REFERENCES `user_collection`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE)",
            "CREATE INDEX IF NOT EXISTS `index_user_quote_collection_collection_id` ON `user_quote_collection` (`collection_id`)",
            "CREATE TABLE IF NOT EXISTS `user_own_quote_collection` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_own_quote_id` TEXT NOT NULL, `collection_id` INTEGER NOT NULL, `created_at` TEXT, `syncStatus` TEXT NOT NULL DEFAULT 'synced', FOREIGN KEY(`user_own_quote_id`) REFERENCES `user_own_quote`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE, FOREIGN KEY(`collection_id`) REFERENCES `user_collection`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE)",
            "CREATE INDEX IF NOT EXISTS `index_user_own_quote_collection_collection_id` ON `user_own_quote_collection` (`collection_id`)",
            "CREATE TABLE IF NOT EXISTS `user_muted_word` (`id` TEXT PRIMARY KEY NOT NULL, `content` TEXT NOT NULL, `type` TEXT NOT NULL, `source` TEXT, `created_at` TEXT, `user_app_id` INTEGER NOT NULL, `syncStatus` TEXT NOT NULL DEFAULT 'synced')",
            "CREATE INDEX IF NOT EXISTS `index_user_muted_word_content` ON `user_muted_word` (`content`)",
            "CREATE INDEX IF NOT EXISTS `index_user_muted_word_user_app_id` ON `user_muted_word` (`user_app_id`)",
            "CREATE INDEX IF NOT EXISTS `index_user_muted_word_type` ON `user_muted_word` (`type`)",
        )
    }
}
