/*
 * Holds the app's shared Gson and kotlinx Json instances and the builder settings for each.
 * defaultInstance, which titleGson and gson also return, registers TitleThemeJsonDeserializer for
 * Title. themeGson is a separate Gson, built on first access, that registers ThemeJsonDeserializer
 * for Theme. The Json formats here set ignoreUnknownKeys, so input keys with no matching property
 * are skipped rather than failing decoding.
 */
package app.json

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.velmerel.model.Theme
import com.velmerel.model.Title
import com.velmerel.utils.serializers.ThemeJsonDeserializer
import com.velmerel.utils.serializers.TitleThemeJsonDeserializer

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

object SerializationConfig {

    val defaultInstance: Gson = Gson().newBuilder()
        .registerTypeAdapter(Title::class.java, TitleThemeJsonDeserializer())
        .create()

    private val jsonSettings: Lazy<Json> = lazy { createJsonSettings() }

    private fun applyJsonSettings(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true
    }

    private fun applyDefaultJsonSettings(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true
    }

    private fun createJsonSettings(): Json {
        return Json { applyJsonSettings(this) }
    }

    private val themeGsonLazy: Lazy<Gson> = lazy(
        LazyThreadSafetyMode.NONE,
        ::createThemeGson
    )

    /**
     * Renaming the getter avoids a JVM signature clash with getThemeGson() below, since both would
     * otherwise compile to the same method name.
     */
    @get:JvmName("themeGsonValue")
    val themeGson: Gson
        get() = themeGsonLazy.value

    fun getThemeGson(): Gson = themeGson

    /**
     * The Gson with the Title deserializer, the same instance as defaultInstance.
     */
    val titleGson: Gson
        get() = defaultInstance

    val gson: Gson
        get() = defaultInstance

    val jsonFormat: Json = Json { applyDefaultJsonSettings(this) }

    private fun createThemeGson(): Gson {
        return GsonBuilder()
            .registerTypeAdapter(Theme::class.java, ThemeJsonDeserializer())
            .create()
    }
}
