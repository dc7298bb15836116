/*
 * Keeps collections as one JSON list in SharedPreferences, next to the default collection id and
 * the last used collection name. Every lookup and write starts from getCollections, which parses
 * the whole list. Each change therefore reads, edits and rewrites the full list under one key. A
 * parse failure is reported to Crashlytics and treated as an empty list.
 */
package collections

import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velmerel.model.Collection
import com.velmerel.model.UserQuote
import app.utils.putListAsJson

class CollectionPreferences(private val preferences: SharedPreferences) {

    private val collectionsKey = "pref_collections_com.velmerel.facts"
    private val defaultCollectionKey = "pref_default_collection_com.velmerel.facts"
    private val lastUsedCollectionKey = "pref_last_used_collection_com.velmerel.facts"

    /**
     * "want-to-memorize" is returned both when the key is missing and when the stored value is
     * null.
     */
    fun getDefaultCollectionId(): String =
        preferences.getString(defaultCollectionKey, "want-to-memorize") ?: "want-to-memorize"

    fun getLastUsedCollectionName(): String? =
        preferences.getString(lastUsedCollectionKey, null)

    fun setLastUsedCollectionName(collectionName: String) {
        preferences.edit { putString(lastUsedCollectionKey, collectionName) }
    }

    fun findCollection(func: (Collection) -> Boolean): Collection? =
        getCollections().firstOrNull(func)

    fun getCollection(collectionId: String): Collection? =
        getCollections().find { it.id == collectionId }

    fun containsQuoteAnywhere(userQuote: UserQuote): Boolean {
        // Relies on UserQuote equality. The sequence stops at the first match rather than
        // flattening every collection up front.
        return getCollections().asSequence().flatMap { quotesOf(it) }.contains(userQuote)
    }

    fun getCollections(): List<Collection> {
        val json = preferences.getString(collectionsKey, null)
        val typeToken = TypeToken.getParameterized(List::class.java, Collection::class.java)
        // A missing key gives a null json, which Gson parses to null. orEmpty then turns that into
        // an empty list, as it does for a failed parse.
        val parsed = runCatching {
            Gson().fromJson<List<Collection>>(json, typeToken.type)
        }
        return parsed.onFailure {
            FirebaseCrashlytics.getInstance().recordException(it)
        }.getOrNull()?.toList().orEmpty()
    }

    fun removeCollection(id: String) {
        // Removing an id that is not present rewrites the list unchanged.
        val updated = getCollections().filter { it.id != id }
        preferences.edit {
            putListAsJson(collectionsKey, updated)
        }
    }

    fun saveCollection(collection: Collection) {
        val current = getCollections().toMutableList()
        // Upsert by id: an existing entry is replaced in its position, otherwise the collection is
        // appended at the end.
        val index = current.indexOfFirst { it.id == collection.id }

        if (index != -1) {
            current[index] = collection
        } else {
            current += collection
        }
        preferences.edit {
            putListAsJson(collectionsKey, current)
        }
    }

    fun setDefaultCollectionId(collectionId: String) {
        preferences.edit { putString(defaultCollectionKey, collectionId) }
    }

    private fun quotesOf(collection: Collection) = collection.quotes()
}
