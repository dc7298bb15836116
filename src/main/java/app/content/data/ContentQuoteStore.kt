/*
 * Saves and reads per-quote metadata maps, turning each map into a JSON object string for the DAO
 * and parsing it back on read.
 */
package app.content.data

import app.content.db.ContentDao
import app.content.db.MetadataEntity
import app.json.getDefaultJsonFormat
import com.velmerel.RoomProvider
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

/** Stores per-quote metadata maps as JSON strings through the content DAO. */
class ContentQuoteStore(
    private val dao: ContentDao = RoomProvider.getUserDatabase().getContentDao(),
) : QuoteDataSource {
    override fun saveQuotes(items: List<Pair<String, Map<*, Any>>>) {
        // All entities go to the DAO in one vararg call. A key that is not a String makes the cast
        // in toStrictJsonObject throw before anything is written.
        dao.insertMetadata(
            *items.map {
                val entity = MetadataEntity(
                    quoteId = it.first,
                    getDefaultJsonFormat().encodeToString(JsonObject.serializer(), it.second.toStrictJsonObject())
                )
                entity
            }.toTypedArray()
        )
    }


    /**
     * A missing row and text that fails to parse both give an empty map. Values come back as
     * JsonElement, not their saved types: an Int 5 returns as a JSON number, and a Boolean true as
     * the string "true".
     */
    override fun fetchQuotesByKey(quoteId: String): Map<String, Any> {
        return dao.getMetadata(quoteId)
            ?.runCatching { getDefaultJsonFormat().decodeFromString(JsonObject.serializer(), this) }
            ?.getOrNull()
            ?.entries
            ?.associate { it.key to it.value }
            ?: emptyMap()
    }

    // Numbers and strings become JSON primitives; any other value is stored as its string form.
    private fun <T> Map<*, T>.toStrictJsonObject(): JsonObject = buildJsonObject {
        forEach { (key, value) ->
            put(
                key as String, when (value) {
                    is Int -> JsonPrimitive(value)
                    is String -> JsonPrimitive(value)
                    is Float -> JsonPrimitive(value)
                    is Double -> JsonPrimitive(value)
                    else -> JsonPrimitive(value.toString())
                }
            )
        }
    }
}
