/*
 * Builds the user database by hand in the shape Room expects. createOpenHelper wraps a
 * RoomOpenHelper delegate that creates tables from CREATE_STATEMENTS and drops the tables listed
 * in TABLES on a destructive migration. On every open it turns on foreign keys and the
 * invalidation tracker. TABLES is the shared list behind dropping, clearing and change tracking,
 * so a table missing from it is neither observed nor cleared. The DAO getters hand out lazily
 * built implementations, and the quotes DAO is an inner class that runs its own SQL against this
 * database.
 */
package com.velmerel.room.user

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.content.FavoriteDao
import app.content.FavoriteDao_Impl
import app.content.GameSessionDao
import app.content.GameSessionDao_Impl
import app.content.JourneyRoundDao
import app.content.JourneyRoundDaoImpl
import app.content.OwnContentDao
import app.content.OwnContentDaoImpl
import app.content.OwnDao
import app.content.OwnDao_Impl
import app.content.PastQuoteDao
import app.content.PastQuoteDaoImpl
import app.content.QuoteDao
import app.content.QuoteActionDao
import app.content.QuoteActionDao_Impl
import app.content.QuoteEntity
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.EntityUpsertionAdapter
import androidx.room.RoomSQLiteQuery
import androidx.sqlite.db.SupportSQLiteStatement
import app.content.db.ContentDao
import app.content.db.ContentDao_Impl

/**
 * The implementation Room's builder instantiates for [UserDatabase] (no annotation processing runs
 * in this build): the schema of version 11, created on first open, upgraded through the builder's
 * migrations, and the DAO implementations bound to this database.
 */
class UserDatabase_Impl : UserDatabase() {

    /**
     * Each DAO is created on first use and then reused for the life of this database object. The
     * default lazy is synchronized, so concurrent first calls still get a single instance.
     */
    private val _quoteActionDao: QuoteActionDao by lazy { QuoteActionDao_Impl(this) }
    private val _pastQuoteDao: PastQuoteDao by lazy { PastQuoteDaoImpl(this) }
    private val _favoriteDao: FavoriteDao by lazy { FavoriteDao_Impl(this) }
    private val _gameSessionDao: GameSessionDao by lazy { GameSessionDao_Impl(this) }
    private val _ownDao: OwnDao by lazy { OwnDao_Impl(this) }
    private val _journeyRoundDao: JourneyRoundDao by lazy { JourneyRoundDaoImpl(this) }
    private val _contentDao: ContentDao by lazy { ContentDao_Impl(this) }
    private val _ownContentDao: OwnContentDao by lazy { OwnContentDaoImpl(this) }
    private val _quoteDao: QuoteDao by lazy { QuoteEntityDao_Impl() }

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // RoomOpenHelper compares the stored version with VERSION. It then creates the tables, or
        // migrates them, or drops and recreates them through this delegate; the last happens when
        // no migration path exists and the builder allows destructive migration.
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(VERSION) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                CREATE_STATEMENTS.forEach { db.execSQL(it) }
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                TABLES.forEach { db.execSQL("DROP TABLE IF EXISTS `$it`") }
                // Callbacks hear of the destructive migration after the tables are gone and before
                // createAllTables rebuilds them.
                mCallbacks?.forEach { it.onDestructiveMigration(db) }
            }

            override fun onCreate(db: SupportSQLiteDatabase) {
                mCallbacks?.forEach { it.onCreate(db) }
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                mDatabase = db
                // Collection rows cascade from their collection and quote, which needs foreign keys on.
                db.execSQL("PRAGMA foreign_keys = ON")
                internalInitInvalidationTracker(db)
                mCallbacks?.forEach { it.onOpen(db) }
            }

            // Returns a passing result without reading the tables, so an existing file is accepted
            // once its version and identity hash checks pass.
            override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult =
                RoomOpenHelper.ValidationResult(true, null)
        }, IDENTITY_HASH, IDENTITY_HASH)
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(callback)
                .build()
        )
    }

    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, HashMap(), HashMap(), *TABLES)

    /**
     * Empties every table in TABLES in one transaction. assertNotMainThread stops this from
     * running on the main thread unless the builder allows it.
     */
    override fun clearAllTables() {
        super.assertNotMainThread()
        val db = openHelper.writableDatabase
        try {
            db.execSQL("PRAGMA defer_foreign_keys = TRUE")
            beginTransaction()
            // Rows are deleted in TABLES order, parents first. Because foreign keys are on, ON
            // DELETE CASCADE on collection_quotes and remote_content also removes child rows as
            // their parents go.
            TABLES.forEach { db.execSQL("DELETE FROM `$it`") }
            setTransactionSuccessful()
        } finally {
            endTransaction()
            // After the transaction ends, a full WAL checkpoint writes the deletions into the main
            // file and VACUUM shrinks it. VACUUM cannot run inside a transaction, so it is skipped
            // while an outer transaction is still open.
            db.query("PRAGMA wal_checkpoint(FULL)").close()
            if (!db.inTransaction()) db.execSQL("VACUUM")
        }
    }

    override fun getQuoteActionDao(): QuoteActionDao = _quoteActionDao

    override fun getPastQuoteDao(): PastQuoteDao = _pastQuoteDao

    override fun getFavoriteDao(): FavoriteDao = _favoriteDao

    override fun getGameSessionDao(): GameSessionDao = _gameSessionDao

    override fun getOwnDao(): OwnDao = _ownDao

    override fun getJourneyRoundDao(): JourneyRoundDao = _journeyRoundDao

    override fun getContentDao(): ContentDao = _contentDao

    override fun getOwnContentDao(): OwnContentDao = _ownContentDao

    override fun getQuoteDao(): QuoteDao = _quoteDao

    /** [QuoteDao] over the quotes table, in the form Room generates. */
    private inner class QuoteEntityDao_Impl : QuoteDao {

        /**
         * This is an upsert: the INSERT below is tried first, and if it fails on the primary key
         * the adapter runs the UPDATE instead. Example: saving id "q1" the first time inserts the
         * row. Saving "q1" again with lost = false finds the key taken and updates quote and lost
         * on the same row.
         */
        private val upsertionAdapter = EntityUpsertionAdapter(object : EntityInsertionAdapter<QuoteEntity>(this@UserDatabase_Impl) {
            override fun createQuery(): String =
                "INSERT INTO `quotes` (`id`,`quote`,`lost`) VALUES (?,?,?)"

            override fun bind(statement: SupportSQLiteStatement, entity: QuoteEntity) {
                statement.bindString(1, entity.id)
                statement.bindString(2, entity.quote)
                // lost is stored as 1 or 0. findOne reads it back as true for any non-zero value.
                statement.bindLong(3, if (entity.lost) 1L else 0L)
            }
        }, object : EntityDeletionOrUpdateAdapter<QuoteEntity>(this@UserDatabase_Impl) {
            // A stored quote is updated in place: replacing its row would delete its collection rows.
            override fun createQuery(): String =
                "UPDATE `quotes` SET `id` = ?,`quote` = ?,`lost` = ? WHERE `id` = ?"

            override fun bind(statement: SupportSQLiteStatement, entity: QuoteEntity) {
                statement.bindString(1, entity.id)
                statement.bindString(2, entity.quote)
                statement.bindLong(3, if (entity.lost) 1L else 0L)
                // The id is bound twice, as the new value and as the WHERE key, so the UPDATE
                // never moves a row to another id.
                statement.bindString(4, entity.id)
            }
        })

        /**
         * The transaction makes the failed insert and the update that follows it a single unit.
         * Room's upsert returns the new row id after an insert and -1 when it fell back to the
         * update.
         */
        override fun insertQuote(quote: QuoteEntity): Long {
            assertNotSuspendingTransaction()
            beginTransaction()
            try {
                val rowId = upsertionAdapter.upsertAndReturnId(quote)
                setTransactionSuccessful()
                return rowId
            } finally {
                endTransaction()
            }
        }

        /**
         * Both lookups return the first matching row, or null if there is none. findByQuote
         * searches by text through index_quotes_quote. With no ORDER BY, which row is picked among
         * equal texts is not defined.
         */
        override fun findById(quoteId: String): QuoteEntity? =
            findOne("SELECT * FROM quotes WHERE id = ? LIMIT 1", quoteId)

        override fun findByQuote(quote: String): QuoteEntity? =
            findOne("SELECT * FROM quotes WHERE quote = ? LIMIT 1", quote)

        /**
         * The query object comes from Room's shared pool. It is released in finally after the
         * cursor is closed, so both are returned even when reading throws. A missing column throws
         * from getColumnIndexOrThrow.
         */
        private fun findOne(sql: String, argument: String): QuoteEntity? {
            val statement = RoomSQLiteQuery.acquire(sql, 1)
            statement.bindString(1, argument)
            assertNotSuspendingTransaction()
            val cursor = query(statement)
            try {
                if (!cursor.moveToFirst()) return null
                return QuoteEntity(
                    id = cursor.getString(cursor.getColumnIndexOrThrow("id")),
                    quote = cursor.getString(cursor.getColumnIndexOrThrow("quote")),
                    lost = cursor.getInt(cursor.getColumnIndexOrThrow("lost")) != 0,
                )
            } finally {
                cursor.close()
                statement.release()
            }
        }
    }

    private companion object {
        const val VERSION = 11
        const val IDENTITY_HASH = "velmerel-user-database-v11"

        // Child tables come after their parents, so foreign keys resolve on creation.
        val TABLES = arrayOf(
            "quotes", "collections", "collection_quotes", "favorites", "past_quotes",
            "quote_actions", "own_content", "remote_content_index", "remote_content",
            "content_metadata", "theme_covers", "game_sessions", "journey_round",
        )

        /**
         * createAllTables runs these in list order, so each parent table exists before any table
         * whose foreign key names it. A new table needs its statement here and its name in TABLES.
         */
        val CREATE_STATEMENTS = listOf(
            "CREATE TABLE IF NOT EXISTS `quotes` (`id` TEXT NOT NULL, `quote` TEXT NOT NULL, `lost` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE INDEX IF NOT EXISTS `index_quotes_quote` ON `quotes` (`quote`)",
            "CREATE TABLE IF NOT EXISTS `collections` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `collection_quotes` (`collectionId` TEXT NOT NULL, `quoteId` TEXT NOT NULL, `placeholderName` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`collectionId`, `quoteId`), FOREIGN KEY(`collectionId`) REFERENCES `collections`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE, FOREIGN KEY(`quoteId`) REFERENCES `quotes`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE)",
            "CREATE INDEX IF NOT EXISTS `index_collection_quotes_quoteId` ON `collection_quotes` (`quoteId`)",
            "CREATE TABLE IF NOT EXISTS `favorites` (`id` TEXT NOT NULL, `quote` TEXT NOT NULL, `date` INTEGER NOT NULL, `placeholder` TEXT NOT NULL, PRIMARY KEY(`id`, `placeholder`))",
            "CREATE TABLE IF NOT EXISTS `past_quotes` (`quoteId` TEXT NOT NULL, `placeholderName` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`quoteId`, `placeholderName`))",
            "CREATE TABLE IF NOT EXISTS `quote_actions` (`quoteId` TEXT NOT NULL, `shared` INTEGER NOT NULL, `dislike` INTEGER NOT NULL, `read` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `shareUpdatedAt` INTEGER NOT NULL, `readUpdatedAt` INTEGER NOT NULL, `dislikeUpdatedAt` INTEGER NOT NULL, PRIMARY KEY(`quoteId`))",
            "CREATE TABLE IF NOT EXISTS `own_content` (`id` TEXT NOT NULL, `quote` TEXT NOT NULL, `language` TEXT, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `remote_content_index` (`hash` TEXT NOT NULL, `componentId` TEXT NOT NULL, `categories` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`hash`))",
            "CREATE TABLE IF NOT EXISTS `remote_content` (`quoteId` TEXT NOT NULL, `origin` TEXT NOT NULL, `source` TEXT NOT NULL, `contentIndex` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`quoteId`, `contentIndex`), FOREIGN KEY(`contentIndex`) REFERENCES `remote_content_index`(`hash`) ON DELETE CASCADE)",
            "CREATE INDEX IF NOT EXISTS `contentIndex_idx` ON `remote_content` (`contentIndex`)",
            "CREATE TABLE IF NOT EXISTS `content_metadata` (`quoteId` TEXT NOT NULL, `value` TEXT DEFAULT NULL, PRIMARY KEY(`quoteId`))",
            "CREATE TABLE IF NOT EXISTS `theme_covers` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `value` TEXT NOT NULL, `averageColor` TEXT NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `game_sessions` (`id` TEXT NOT NULL, `gameType` TEXT NOT NULL, `score` INTEGER NOT NULL, `practiceDate` INTEGER NOT NULL, `practiceType` TEXT NOT NULL, `answersJson` TEXT NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `journey_round` (`id` TEXT NOT NULL, `chapter_id` TEXT NOT NULL, `chapter_index` INTEGER NOT NULL, `game_index` INTEGER NOT NULL, `game_kind` TEXT NOT NULL, `mechanic` TEXT, `score` INTEGER NOT NULL, `outcome` TEXT NOT NULL, `questions_json` TEXT, `answers_json` TEXT, `config_version` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`id`))",
        )
    }
}
