/*
 * List helpers that return new lists or subList views. A JSON string-array parser reports failures
 * to Crashlytics and falls back to an empty list.
 */
package app.utils

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonParser

fun <T> List<T>.insertAt(index: Int, item: T): List<T> = toMutableList().apply { add(index, item) }.toList()

fun <T> List<T>.dropFirstN(count: Int): List<T> = toList().drop(count)

/**
 * The element at index goes into the first part: [a,b,c] split at 0 gives [a] and [b,c]. Both
 * parts are views backed by this list, and index must be below size.
 */
fun <T> List<T>.splitAtIndex(index: Int): Pair<List<T>, List<T>> {
    if (this.isEmpty()) return this to emptyList()
    
    val safeIndex = index + 1
    
    return subList(0, safeIndex) to subList(safeIndex, size)
}

fun <T> List<T>.toArrayList(): ArrayList<T> = ArrayList(this)

fun parseStringList(json: String?): List<String> {
    // Null returns an empty list without logging anything. Input that is not a JSON array, or an
    // element with no string form, is recorded and also yields an empty list.
    if (json == null) return emptyList()
    return runCatching {
        val array = JsonParser.parseString(json).asJsonArray
        array.map { it.asString }
    }.onFailure { error ->
        FirebaseCrashlytics.getInstance().recordException(error)
    }.getOrElse { emptyList() }
}
