/*
 * Gives the hand-written DAOs one query path. queryRows rewrites named parameters, binds them into
 * a pooled RoomSQLiteQuery and maps each cursor row. The Cursor readers and the to...Entity
 * helpers turn columns into entity fields, with fallbacks for missing or NULL values. executeWrite
 * runs a single write statement inside runInTransaction.
 */
package app.content.local

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery

/**
 * Runs a DAO query the way Room's generated code does: each `:name` argument of [sql] becomes a
 * bound `?` (a list argument one `?` per element, in order), then every row is mapped.
 */
internal fun <T> RoomDatabase.queryRows(sql: String, args: Map<String, Any?>, mapper: (Cursor) -> T): List<T> {
    val values = mutableListOf<Any?>()
    // Each :name occurrence is replaced in turn and its value appended, so values follow their
    // position in the SQL, not map order; a name missing from args binds NULL. For example, "slug
    // IN (:slugs) AND language = :language" with slugs [a, b] becomes "slug IN (?,?) AND language
    // = ?" with values a, b and the language.
    val expanded = Regex(":(\\w+)").replace(sql) { match ->
        when (val value = args[match.groupValues[1]]) {
            is Collection<*> -> {
                values.addAll(value)
                // An empty list matches nothing, as "IN ()" is not valid SQL.
                if (value.isEmpty()) "NULL" else value.joinToString(",") { "?" }
            }
            else -> {
                values.add(value)
                "?"
            }
        }
    }
    val statement = RoomSQLiteQuery.acquire(expanded, values.size)
    // Bind indexes start at 1, and any type not listed, such as Float, is bound as its toString
    // text.
    values.forEachIndexed { i, value ->
        when (value) {
            null -> statement.bindNull(i + 1)
            is String -> statement.bindString(i + 1, value)
            is Int -> statement.bindLong(i + 1, value.toLong())
            is Long -> statement.bindLong(i + 1, value)
            is Boolean -> statement.bindLong(i + 1, if (value) 1L else 0L)
            is Double -> statement.bindDouble(i + 1, value)
            else -> statement.bindString(i + 1, value.toString())
        }
    }
    assertNotSuspendingTransaction()
    val cursor = query(statement)
    // The cursor is closed and the statement released in finally, even when mapper throws.
    try {
        val result = ArrayList<T>(cursor.count)
        while (cursor.moveToNext()) {
            result.add(mapper(cursor))
        }
        return result
    } finally {
        cursor.close()
        statement.release()
    }
}

/**
 * A column absent from the cursor (index -1) or holding NULL reads as null; long and double below
 * follow the same rule.
 */
internal fun Cursor.string(column: String): String? =
    getColumnIndex(column).let { if (it < 0 || isNull(it)) null else getString(it) }

internal fun Cursor.long(column: String): Long? =
    getColumnIndex(column).let { if (it < 0 || isNull(it)) null else getLong(it) }

internal fun Cursor.double(column: String): Double? =
    getColumnIndex(column).let { if (it < 0 || isNull(it)) null else getDouble(it) }

internal fun Cursor.toContentEntity() = ContentEntity(
    internalId = long("internalId") ?: 0L,
    id = string("id") ?: "",
    quote = string("quote") ?: "",
    publishedAt = long("publishedAt"),
)

internal fun Cursor.toCategoryEntity() = CategoryEntity(
    id = string("id") ?: "",
    slug = string("slug") ?: "",
    name = string("name") ?: "",
    picture = string("picture") ?: "",
    pictureType = string("pictureType") ?: "",
    isFree = string("isFree") ?: "",
    language = string("language") ?: "",
    createdAt = long("createdAt") ?: 0L,
    updatedAt = long("updatedAt"),
)

internal fun Cursor.toWordEntity() = WordEntity(
    id = string("id") ?: "",
    word = string("word") ?: "",
    synonyms = string("synonyms"),
    examples = string("examples"),
    antonyms = string("antonyms"),
    etymology = string("etymology"),
    respelling = string("respelling"),
    ipa = string("ipa"),
    practiceCorrectRatio = double("practice_correct_ratio"),
)

/** Runs one write statement with its arguments bound in order, inside a transaction. */
internal fun RoomDatabase.executeWrite(sql: String, vararg args: Any?) {
    runInTransaction(Runnable { openHelper.writableDatabase.execSQL(sql, args) })
}
