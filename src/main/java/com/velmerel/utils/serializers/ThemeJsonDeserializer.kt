/*
 * Builds a Theme from a Gson JSON object, reading each field from its JSON key and supplying
 * defaults for optional keys that are missing. Input that is not an object returns
 * ThemeSettings.defaultTheme. Any exception during parsing is logged together with the raw JSON
 * and also returns the default theme. Callers therefore always get a Theme and never an exception.
 */
package com.velmerel.utils.serializers

import app.model.FontScale
import app.model.IntensityLevel
import app.model.TextAlignment
import app.model.TextCase
import app.model.VerticalAlign
import app.utils.logError
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.velmerel.managers.ThemeSettings
import com.velmerel.model.AudioTheme
import com.velmerel.model.BackgroundTheme
import com.velmerel.model.Theme
import java.lang.reflect.Type
import java.util.UUID

class ThemeJsonDeserializer : JsonDeserializer<Theme> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): Theme {
        return try {
            if (json != null && json.isJsonObject) {
                val jsonObject = json.asJsonObject

                // If name or background is missing, the !! throws and the catch takes over. An
                // unknown enum name in alignment, verticalAlignment or capitalization makes
                // valueOf throw, with the same result. A key that holds JSON null also throws in
                // asString, because get returns JsonNull rather than null, so {"font": null}
                // yields the default theme. When there is no id, a new random UUID is assigned, so
                // parsing the same JSON without an id twice gives two different ids.
                Theme(
                    id = jsonObject.get("id")?.asString ?: UUID.randomUUID().toString(),
                    name = jsonObject.get("name")?.asString!!,
                    font = jsonObject.get("font")?.asString,
                    textColor = jsonObject.get("text_color")?.asString,
                    backgroundTheme = context.deserialize<BackgroundTheme>(jsonObject.get("background"), BackgroundTheme::class.java)!!,
                    audioTheme = context.deserialize(jsonObject.get("audio"), AudioTheme::class.java),
                    shadowColor = jsonObject.get("shadow_color")?.asString,
                    alignment = jsonObject.get("alignment")?.asString
                        ?.let { TextAlignment.valueOf(it) } ?: TextAlignment.center,
                    verticalAlignment = jsonObject.get("verticalAlignment")?.asString
                        ?.let { VerticalAlign.valueOf(it) } ?: VerticalAlign.Center,
                    textCase = jsonObject.get("capitalization")?.asString?.let { TextCase.valueOf(it) } ?: TextCase.capitalized,
                    stroke = jsonObject.get("stroke")?.asString?.let { IntensityLevel.parse(it) } ?: IntensityLevel.none,
                    textSize = jsonObject.get("text_size")?.asInt ?: FontScale.L.value,
                    imagePath = jsonObject.get("imagePath")?.asString,
                    imagePathEdit = jsonObject.get("imagePathEdit")?.asString,
                    vibrantColor = jsonObject.get("vibrantColor")?.asInt,
                    muteColor = jsonObject.get("muteColor")?.asInt,
                    isMovedImage = jsonObject.get("isMovedImage")?.asBoolean ?: false,
                    urlImage = jsonObject.get("urlImage")?.asString,
                    backgroundSource = jsonObject.get("backgroundSource")?.asString ?: "App Theme",
                    createdAt = jsonObject.get("created_at")?.asString
                )
            } else {
                // A null element, or a non-object such as an array or a string, returns the
                // default theme without logging anything.
                ThemeSettings.defaultTheme
            }
        } catch (e: Exception) {
            logError(e, mapOf("json" to "$json"))
            ThemeSettings.defaultTheme
        }
    }
}
