/*
 * Converts Title to and from two JSON shapes: a bare string, or an object that maps locale keys to
 * strings. Deserializing JSON null or any other shape gives null. Serializing picks the shape by
 * whether localeTitles is empty.
 */
package com.velmerel.utils.serializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.velmerel.model.Title
import java.lang.reflect.Type

class TitleThemeJsonDeserializer : JsonDeserializer<Title>, JsonSerializer<Title> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Title? {
        if (json == null || json.isJsonNull) {
            return null
        }

        // A string such as "Hi" becomes the default text with an empty locale map. A number or
        // boolean falls through to the final null.
        if (json.isJsonPrimitive && json.asJsonPrimitive.isString) {
            return Title(emptyMap(), json.asString)
        }

        if (json.isJsonObject) {
            var localeTitles = emptyMap<String, String>()
            // Every value must be a primitive, because asJsonPrimitive throws on nested objects or
            // arrays. For example, {"en":"Hi","de":"Hallo"} gives a map with two entries.
            json.asJsonObject.entrySet().forEach { (key, value) ->
                localeTitles = localeTitles + (key to value.asJsonPrimitive.asString)
            }
            return Title(localeTitles = localeTitles)
        }

        return null
    }

    override fun serialize(src: Title, typeOfSrc: Type, context: JsonSerializationContext?): JsonElement {
        // An empty JSON object produces an empty map, which is written back here as the default
        // string rather than as {}.
        if (src.localeTitles.isEmpty()) {
            // If there are no localized titles, serialize the default as a string
            return JsonPrimitive(src.default)
        } else {
            // If there are localized titles, serialize as an object
            return JsonObject().apply {
                src.localeTitles.forEach { (locale, title) ->
                    addProperty(locale, title)
                }
            }
        }
    }
}
