/*
 * Room migrations for the user database, one Migration object per step from version 1 to 11. Each
 * logs a debug line and then runs SQL, much of it built by RecommendationQueries. The companion
 * keeps the objects private and hands them out through getters. Room chains consecutive steps to
 * move an older install forward, so each step assumes the schema left by the step before it.
 */
package app.content

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.utils.logDebug

abstract class UserDatabaseMigrations {

    companion object {
        /**
         * Adds sync_events, which 2→3 later empties and 8→9 drops.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                logDebug("UserDatabase", "Performing migration from 1 to 2")
                database.execSQL(RecommendationQueries.getCreateSyncEventsSql())
            }
        }

        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                logDebug("UserDatabase", "Performing migration from 2 to 3")
                // Clears every sync_events row but keeps the table.
                database.execSQL(RecommendationQueries.deleteAllFrom("sync_events"))
            }
        }

        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                logDebug("UserDatabase", "Performing migration from 3 to 4")
                database.execSQL(RecommendationQueries.getCreateFavoritesSql())
                database.execSQL(RecommendationQueries.getCreateOnboardingSql())
            }
        }

        /**
         * Must precede 5→6, which selects origin from both recommendation tables.
         */
        private val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                logDebug("UserDatabase", "Performing migration from 4 to 5")
                database.execSQL(RecommendationQueries.getAddOriginToFavoritesSql())
                database.execSQL(RecommendationQueries.getAddOriginToOnboardingSql())
            }
        }

        private val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                logDebug("UserDatabase", "Performing migration from 5 to 6")
                database.execSQL(RecommendationQueries.getCreateRecommendedQuotesSql())
                // Favorites are copied before onboarding, so under INSERT OR IGNORE a pair found
                // in both keeps the FAVORITES source. The old tables are emptied only after both
                // copies finish, and they are not dropped.
                database.execSQL(RecommendationQueries.insertRecommendedFrom(
                    "recommended_favorites", "FAVORITES"
                ))
                database.execSQL(RecommendationQueries.insertRecommendedFrom(
                    "recommended_onboarding", "ONBOARDING"
                ))
                database.execSQL(RecommendationQueries.deleteAllFrom("recommended_favorites"))
                database.execSQL(RecommendationQueries.deleteAllFrom("recommended_onboarding"))
            }
        }

        private val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                logDebug("UserDatabase", "Performing migration from 6 to 7")
                // Parent table for the foreign key that remote_content declares on its hash
                // column.
                database.execSQL(
                    """CREATE TABLE remote_content_index (
    hash TEXT PRIMARY KEY NOT NULL,
    componentId TEXT NOT NULL,
    categories TEXT NOT NULL,
    createdAt INTEGER NOT NULL,
    updatedAt INTEGER NOT NULL
);"""
                )
                // A quote can appear once per content index; deleting an index row removes its
                // content rows through ON DELETE CASCADE.
                database.execSQL(
                    """CREATE TABLE remote_content (
    quoteId TEXT NOT NULL,
    origin TEXT NOT NULL,
    source TEXT NOT NULL,
    contentIndex TEXT NOT NULL,
    createdAt INTEGER NOT NULL,
    PRIMARY KEY (quoteId, contentIndex),
    FOREIGN KEY (contentIndex) REFERENCES remote_content_index(hash) ON DELETE CASCADE
);"""
                )
                // Indexes contentIndex, the child column of the cascading key, so deletes from
                // remote_content_index can find matching rows without a full scan.
                database.execSQL(
                    """CREATE INDEX contentIndex_idx ON remote_content(contentIndex)"""
                )
                // One row per quote; value may be NULL and defaults to it.
                database.execSQL(
                    """CREATE TABLE content_metadata (
    quoteId TEXT PRIMARY KEY NOT NULL,
    value TEXT DEFAULT NULL
);"""
                )
                //Add new fields for quote_actions
                database.execSQL("ALTER TABLE quote_actions ADD COLUMN readUpdatedAt INTEGER NOT NULL DEFAULT 0")
                // Existing rows get 0 for these times; ReadActionRelation.getEffectiveReadAt
                // treats a 0 read time as unset and falls back to createdAt.
                database.execSQL("ALTER TABLE quote_actions ADD COLUMN shareUpdatedAt INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE quote_actions ADD COLUMN dislikeUpdatedAt INTEGER NOT NULL DEFAULT 0")
            }
        }

        private val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                logDebug("UserDatabase", "Performing migration from 7 to 8")

                // IF NOT EXISTS makes this step a no-op when theme_covers is already there.
                database.execSQL(
"""CREATE TABLE IF NOT EXISTS `theme_covers` (
    `id` TEXT NOT NULL, 
    `name` TEXT NOT NULL,
    `type` TEXT NOT NULL, 
    `value` TEXT NOT NULL, 
    `averageColor` TEXT NOT NULL, 
    PRIMARY KEY(`id`)
)"""
                )
            }
        }

        private val MIGRATION_8_9 = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                logDebug("UserDatabase", "Performing migration from 8 to 9")
                // Removes sync_events for good; it was created in 1→2.
                database.execSQL("DROP TABLE IF EXISTS sync_events")
            }
        }

        private val MIGRATION_9_10 = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                logDebug("UserDatabase", "Performing migration from 9 to 10")

                // Each game session row is keyed by its string id, and every column is NOT NULL.
                database.execSQL(
"""CREATE TABLE IF NOT EXISTS `game_sessions` (
    `id` TEXT NOT NULL,
    `gameType` TEXT NOT NULL,
    `score` INTEGER NOT NULL,
    `practiceDate` INTEGER NOT NULL,
    `practiceType` TEXT NOT NULL,
    `answersJson` TEXT NOT NULL,
    PRIMARY KEY(`id`)
)"""
                )
            }
        }

        private val MIGRATION_10_11 = object : Migration(10, 11) {
            override fun migrate(database: SupportSQLiteDatabase) {
                logDebug("UserDatabase", "Performing migration from 10 to 11")

                // In journey_round, only mechanic, questions_json and answers_json accept NULL.
                database.execSQL(
"""CREATE TABLE IF NOT EXISTS `journey_round` (
    `id` TEXT NOT NULL,
    `chapter_id` TEXT NOT NULL,
    `chapter_index` INTEGER NOT NULL,
    `game_index` INTEGER NOT NULL,
    `game_kind` TEXT NOT NULL,
    `mechanic` TEXT,
    `score` INTEGER NOT NULL,
    `outcome` TEXT NOT NULL,
    `questions_json` TEXT,
    `answers_json` TEXT,
    `config_version` INTEGER NOT NULL,
    `created_at` INTEGER NOT NULL,
    PRIMARY KEY(`id`)
)"""
                )
            }
        }

        /**
         * Each getter returns the same private migration instance on every call.
         */
        fun getMigration1To2(): Migration = MIGRATION_1_2

        fun getMigration2To3(): Migration = MIGRATION_2_3

        fun getMigration3To4(): Migration = MIGRATION_3_4

        fun getMigration4To5(): Migration = MIGRATION_4_5

        fun getMigration5To6(): Migration = MIGRATION_5_6

        fun getMigration6To7(): Migration = MIGRATION_6_7

        fun getMigration7To8(): Migration = MIGRATION_7_8

        fun getMigration8To9(): Migration = MIGRATION_8_9

        fun getMigration9To10(): Migration = MIGRATION_9_10

        fun getMigration10To11(): Migration = MIGRATION_10_11
    }
}
