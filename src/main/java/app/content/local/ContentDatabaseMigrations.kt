/*
 * Defines the Room migrations that move the content database schema from version 1 up to version
 * 4, and each one logs before it runs its SQL. Room chains the registered migrations, so a version
 * 1 database runs all three in order.
 */
package app.content.local

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.utils.logDebug

/**
 * Holds the content database migrations the database builder registers.
 */
abstract class ContentDatabaseMigrations {
companion object {
val migration1To2 = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        logDebug("ContentDatabase", "Performing migration from 1 to 2")
        // The new column is nullable REAL, so existing Words rows get NULL for
        // practice_correct_ratio.
        database.execSQL("ALTER TABLE Words ADD COLUMN practice_correct_ratio REAL")
    }
}
val migration2To3 = object : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        logDebug("ContentDatabase", "Performing migration from 2 to 3")

        // SQLite cannot add foreign keys to an existing table, so the table is rebuilt in four
        // steps: create a copy that has the constraints, copy the rows into it, drop the old
        // table, then rename the copy.
        database.execSQL("""
        CREATE TABLE CategoryContent_new (
            categoryId TEXT NOT NULL,
            contentId INTEGER NOT NULL,
            sortOrder INTEGER NOT NULL,
            sortCluster0 INTEGER,
            sortCluster1 INTEGER,
            sortCluster3 INTEGER,
            sortClusterDef INTEGER,
            PRIMARY KEY(categoryId, contentId),
            FOREIGN KEY(contentId) REFERENCES Content(internalId),
            FOREIGN KEY(categoryId) REFERENCES Categories(id)
        )
    """.trimIndent())
        // The column lists match position by position, so each row keeps its values unchanged.
        database.execSQL("""
        INSERT INTO CategoryContent_new 
        (categoryId, contentId, sortOrder, sortCluster0, sortCluster1, sortCluster3, sortClusterDef)
        SELECT categoryId, contentId, sortOrder, sortCluster0, sortCluster1, sortCluster3, sortClusterDef
        FROM CategoryContent
    """.trimIndent())
        // Dropping the old table also drops its indexes, which is why both indexes are created
        // again after the rename.
        database.execSQL("DROP TABLE CategoryContent")
        database.execSQL("ALTER TABLE CategoryContent_new RENAME TO CategoryContent")

        database.execSQL("CREATE INDEX CategoryContent_Category_Idx ON CategoryContent(categoryId)")
        database.execSQL("CREATE INDEX CategoryContentContentId_Idx ON CategoryContent(contentId)")
    }
}

/**
 * No schema change happens here; the migration only logs, which lets Room move a version 3
 * database to version 4.
 */
val migration3To4 = object : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        logDebug("ContentDatabase", "Performing migration from 3 to 4")
    }
}
}
}
