/*
 * Room migration from schema 1 to 2 for muted words. It removes any existing user_muted_word table
 * and recreates it with content, type, user_app_id and syncStatus columns. It then adds one index
 * on each of content, user_app_id and type. getMigration exposes the migration.
 */
package db.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

private val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Dropping first lets CREATE TABLE run without IF NOT EXISTS. Any rows stored under
        // version 1 are discarded.
        database.execSQL("DROP TABLE IF EXISTS user_muted_word")
        // Rows inserted without a syncStatus get 'synced'. source and created_at may be null.
        database.execSQL("""
            CREATE TABLE user_muted_word (
                id TEXT PRIMARY KEY NOT NULL,
                content TEXT NOT NULL,
                type TEXT NOT NULL,
                source TEXT,
                created_at TEXT,
                user_app_id INTEGER NOT NULL,
                syncStatus TEXT NOT NULL DEFAULT 'synced'
            )
        """)
        // The names follow Room's index_<table>_<column> pattern, which Room compares when
        // validating the schema.
        database.execSQL("CREATE INDEX IF NOT EXISTS index_user_muted_word_content ON user_muted_word(content)")
        database.execSQL("CREATE INDEX IF NOT EXISTS index_user_muted_word_user_app_id ON user_muted_word(user_app_id)")
        database.execSQL("CREATE INDEX IF NOT EXISTS index_user_muted_word_type ON user_muted_word(type)")
    }
}

fun getMigration() = MIGRATION_1_2
