/*
 * Shared helpers for the DAOs. observeRows wraps a queryRows call in Room's table-watching Flow.
 * The Cursor extensions read columns by name and build each entity, parsing text back into UUID
 * and OffsetDateTime. Where a read gives null, most fields fall back to 0, an empty string or a
 * syncStatus of synced. Every mapper with a non-null UUID field uses !!, so a row with a null UUID
 * throws NullPointerException when it is mapped.
 */
package dao

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import app.content.local.queryRows
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow
import app.content.local.long
import app.content.local.string
import app.entities.CollectionData
import app.entities.PendingOperationEntity
import app.entities.UserMutedWordEntity
import app.entities.UserOwnQuoteCollectionEntity
import app.entities.UserOwnQuoteEntity
import app.entities.UserOwnQuoteFavoriteEntity
import app.entities.UserQuoteCollectionEntity
import app.entities.UserQuoteEntity
import app.entities.UserQuoteFavoriteEntity
import java.time.OffsetDateTime
import java.util.UUID

/**
 * Row mapping of the local Supabase tables, in the form Room's generated code uses: UUIDs and
 * timestamps are stored as text (ISO-8601 for timestamps), ids as integers.
 */
/** A query on [table] whose rows are read again each time the table changes, as Room's Flow queries do. */
internal fun <T> RoomDatabase.observeRows(table: String, sql: String, args: Map<String, Any?>, mapper: (Cursor) -> T): Flow<List<T>> =
    CoroutinesRoom.createFlow(this, false, arrayOf(table), Callable { queryRows(sql, args, mapper) })

/**
 * Null text stays null. Text that is not a UUID makes UUID.fromString throw
 * IllegalArgumentException.
 */
internal fun Cursor.uuid(column: String): UUID? = string(column)?.let(UUID::fromString)

/**
 * Parses text that carries an offset, the form toColumn writes. Text without an offset makes
 * OffsetDateTime.parse throw DateTimeParseException.
 */
internal fun Cursor.dateTime(column: String): OffsetDateTime? = string(column)?.let(OffsetDateTime::parse)

/**
 * OffsetDateTime.toString gives ISO-8601 text with the offset, which dateTime parses back. A null
 * value stays null, so the column gets NULL.
 */
internal fun OffsetDateTime?.toColumn(): String? = this?.toString()

/**
 * userAppId stays nullable here, while the quote and muted-word mappers default user_app_id to 0.
 */
internal fun Cursor.toCollectionData() = CollectionData(
    id = long("id") ?: 0L,
    name = string("name") ?: "",
    createdAt = dateTime("created_at"),
    syncStatus = string("syncStatus") ?: "synced",
    userAppId = long("user_app_id"),
)

/**
 * id is kept as plain text, while quote_id must parse as a UUID and must not be null.
 */
internal fun Cursor.toUserQuoteEntity() = UserQuoteEntity(
    id = string("id") ?: "",
    quote_id = uuid("quote_id")!!,
    content = string("content") ?: "",
    created_at = dateTime("created_at"),
    syncStatus = string("syncStatus") ?: "synced",
    user_app_id = long("user_app_id") ?: 0L,
)

internal fun Cursor.toUserOwnQuoteEntity() = UserOwnQuoteEntity(
    id = uuid("id")!!,
    content = string("content") ?: "",
    created_at = dateTime("created_at"),
    syncStatus = string("syncStatus") ?: "synced",
    user_app_id = long("user_app_id") ?: 0L,
)

internal fun Cursor.toUserQuoteFavoriteEntity() = UserQuoteFavoriteEntity(
    id = long("id") ?: 0L,
    user_quote_id = string("user_quote_id") ?: "",
    created_at = dateTime("created_at"),
    syncStatus = string("syncStatus") ?: "synced",
)

internal fun Cursor.toUserOwnQuoteFavoriteEntity() = UserOwnQuoteFavoriteEntity(
    id = long("id") ?: 0L,
    user_own_quote_id = uuid("user_own_quote_id")!!,
    created_at = dateTime("created_at"),
    syncStatus = string("syncStatus") ?: "synced",
)

internal fun Cursor.toUserQuoteCollectionEntity() = UserQuoteCollectionEntity(
    id = long("id") ?: 0L,
    user_quote_id = string("user_quote_id") ?: "",
    collection_id = long("collection_id") ?: 0L,
    created_at = dateTime("created_at"),
    syncStatus = string("syncStatus") ?: "synced",
)

internal fun Cursor.toUserOwnQuoteCollectionEntity() = UserOwnQuoteCollectionEntity(
    id = long("id") ?: 0L,
    user_own_quote_id = uuid("user_own_quote_id")!!,
    collection_id = long("collection_id") ?: 0L,
    created_at = dateTime("created_at"),
    syncStatus = string("syncStatus") ?: "synced",
)

/**
 * source is the only text here read without a default, so a NULL column stays null in the entity.
 */
internal fun Cursor.toUserMutedWordEntity() = UserMutedWordEntity(
    id = uuid("id")!!,
    content = string("content") ?: "",
    type = string("type") ?: "",
    source = string("source"),
    created_at = dateTime("created_at"),
    user_app_id = long("user_app_id") ?: 0L,
    syncStatus = string("syncStatus") ?: "synced",
)

/**
 * A row with no created_at gets the time of mapping, which differs on each read. retry_count is
 * stored as an integer and narrowed to Int with toInt. A null status reads as pending.
 */
internal fun Cursor.toPendingOperationEntity() = PendingOperationEntity(
    id = uuid("id")!!,
    operationType = string("operationType") ?: "",
    entityType = string("entityType") ?: "",
    entityId = string("entityId"),
    parameters = string("parameters") ?: "",
    created_at = dateTime("created_at") ?: OffsetDateTime.now(),
    retry_count = (long("retry_count") ?: 0L).toInt(),
    last_retry_at = dateTime("last_retry_at"),
    status = string("status") ?: "pending",
)
