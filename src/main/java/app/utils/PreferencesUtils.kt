package app.utils

import android.content.SharedPreferences
import app.json.SerializationConfig

fun SharedPreferences.Editor.putListAsJson(
    key: String,
    items: List<*>,
) {
    // If serialisation throws, nothing is put, so the key keeps its previous value in this editor.
    runCatching {
        SerializationConfig.titleGson.toJson(items)
    }.onSuccess { json ->
        putString(key, json)
    }
}


/** Callers reach the preference helpers through this name. */
object PreferencesUtils {
    fun putListAsJson(editor: SharedPreferences.Editor, key: String, items: List<*>) = editor.putListAsJson(key, items)
}

/** Reads a list of ids stored as a JSON array; empty when unset or unreadable. */
fun decodeIdList(json: String?): List<String> = parseStringList(json)

/** Stores the ids as a JSON array under [key]. */
fun encodeIdList(editor: SharedPreferences.Editor, key: String, ids: List<String>) = editor.putListAsJson(key, ids)
