package com.velmerel.supabase.database

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import app.entities.UserApp
import kotlinx.serialization.json.Json

/**
 * The local copy of the user's user_app rows, kept as JSON by row id in a table of their own in
 * the Supabase database.
 */
class UserAppDao(private val database: RoomDatabase) {

    private val writable: SupportSQLiteDatabase
        get() = database.openHelper.writableDatabase.also {
            it.execSQL("CREATE TABLE IF NOT EXISTS user_app (id INTEGER PRIMARY KEY NOT NULL, data TEXT NOT NULL)")
        }

    private fun UserApp.toJson(): String = Json.encodeToString(UserApp.serializer(), this)

    /** Inserts the row, or replaces the stored one with the same id. */
    fun upsert(userApp: UserApp) {
        writable.execSQL(
            "INSERT OR REPLACE INTO user_app (id, data) VALUES (?, ?)",
            arrayOf<Any?>(userApp.id, userApp.toJson())
        )
    }

    /** Replaces the stored row with the same id; nothing is written when there is none. */
    fun update(userApp: UserApp) {
        writable.execSQL(
            "UPDATE user_app SET data = ? WHERE id = ?",
            arrayOf<Any?>(userApp.toJson(), userApp.id)
        )
    }
}

/** The local copy of the user's user_app row, beside the Room tables. */
fun SupabaseDatabase.userAppDao(): UserAppDao = UserAppDao(this)
