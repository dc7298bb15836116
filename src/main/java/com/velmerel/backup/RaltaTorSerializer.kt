package com.velmerel.backup

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import mappers.OwnQuote
import java.lang.reflect.Type

/**
 * Writes an own quote for the backup: its id, its text and its creation date, the date through
 * the context so the backup's date format applies.
 */
class RaltaTorSerializer : JsonSerializer<OwnQuote> {
    override fun serialize(src: OwnQuote, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonObject().apply {
            addProperty("id", src.id)
            addProperty("quote", src.quote)
            add("createdAt", context.serialize(src.createdAt))
        }
}
