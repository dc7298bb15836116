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

