/*
 * Coordinates collection edits on top of CollectionsManager: adding, moving and removing quotes,
 * creating and renaming collections, and checking names. Each public method rethrows
 * CancellationException and logs any other exception, returning an empty, false or null result.
 * With LoginPreferences.isUsingSupabase set, quotes are written one at a time against a freshly
 * fetched collection. Otherwise the collection is rebuilt in memory and saved once through
 * updateCollection. Adds and moves check their results against a re-read collection, so callers
 * get only quotes found stored afterwards.
 */
package collections

import com.velmerel.managers.CollectionsManager
import app.auth.LoginPreferences
import com.velmerel.managers.AnalyticsManager
import com.velmerel.model.Collection
import com.velmerel.model.UserQuote
import app.model.CollectionFilters
import app.utils.logError
import java.util.UUID
import java.util.concurrent.CancellationException

object CollectionService {

    /**
     * True only for a non-empty, protected collection whose every quote is in the given list.
     * Example: a protected collection holding A and B gives true for [A, B, C] and false for [A].
     */
    private fun hasOnlyListedQuotes(
        quotes: List<UserQuote>,
        collection: Collection
    ): Boolean {
        val collectionQuotes = collection.quotes()

        if (collectionQuotes.isEmpty()) return false

        return collectionQuotes.all(quotes::contains) &&
            CollectionsManager.isProtectedCollection(collection)
    }

    fun addQuotes(
        quotes: List<UserQuote>,
        collectionId: String
    ): List<UserQuote> {

        try {
            var original = CollectionsManager.getCollectionById(collectionId) ?: return emptyList()

            // Quotes already in the collection count as successes without being written again.
            // Only the rest are saved.
            val (alreadySavedQuotes, savedQuotes) = quotes.partition { original.containsQuote(it) }
            val addedQuotes = mutableListOf<UserQuote>()
            if (savedQuotes.isNotEmpty()) {
                try {
                    if (LoginPreferences.isUsingSupabase) {
                        for (quote in savedQuotes) {
                            // Refetched on each iteration so every save sees the latest state. If
                            // the collection disappears, the loop stops and the remaining quotes
                            // are not added.
                            val collection = CollectionsManager.getCollectionById(collectionId) ?: break
                            CollectionsManager.saveQuoteToCollection(quote, collection)
                            addedQuotes.add(quote)
                        }
                    } else {
                        for (quote in savedQuotes) {
                            // Each new quote gets a fresh date through withNewDate before being
                            // folded into the local copy.
                            original = original.plusQuote(quote.withNewDate())
                        }
                        CollectionsManager.updateCollection(original, false)
                        addedQuotes.addAll(savedQuotes)
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    logError(e)
                }
            }

            val collection = CollectionsManager.getCollectionById(collectionId) ?: return emptyList()
            CollectionsManager.setSelectedName(collection.name)

            val successfullyAdded = alreadySavedQuotes + addedQuotes

            // Keeps the caller's order and reports a quote only if it was handled successfully and
            // the re-read collection holds it. Example: [A, B] with A already saved and B's write
            // failing returns [A].
            return quotes.filter { it in successfullyAdded && collection.containsQuote(it) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            logError(e)
            return emptyList()
        }
    }

    fun createCollection(name: String): Collection? {
        try {
            val cleanName = name.trim()
            CollectionsManager.saveCollection(Collection(UUID.randomUUID().toString(), cleanName))
            val collection = CollectionsManager.getCollectionByName(cleanName) ?: return null
            CollectionsManager.setSelectedName(collection.name)
            AnalyticsManager.logEvent("Created Collection")
            AnalyticsManager.logEvent("Add Collections Screen - Collection Created")
            return collection
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            logError(e)
            return null
        }
    }

    fun containsOnlyQuotes(
        quotes: List<UserQuote>,
        collectionId: String
    ): Boolean {
        try {
            val collection = CollectionsManager.getCollectionById(collectionId) ?: return false

            return hasOnlyListedQuotes(quotes, collection)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            logError(e)
            return false
        }
    }

    fun hasDuplicateName(
        name: String,
        collectionId: String? = null
    ): Boolean {
        // Trimmed and case-insensitive, so " Work " matches "work". The collection with
        // collectionId is skipped, so keeping its own name is not a duplicate.
        val normalized = name.trim().lowercase()
        val collections = CollectionsManager.getAllCollections()
        if (collections.isEmpty()) return false

        return collections.any { existing ->
            if (existing.id == collectionId) return@any false
            existing.name.trim().lowercase() == normalized
        }
    }

    fun moveQuotes(
        quotes: List<UserQuote>,
        fromCollectionId: String,
        toCollectionId: String
    ): List<UserQuote> {
        try {
            // Moving within one collection only adds; nothing is removed.
            return if (fromCollectionId == toCollectionId) {
                addQuotes(quotes, toCollectionId)
            } else if (!containsOnlyQuotes(quotes, fromCollectionId)) {
                val addedQuotes = addQuotes(quotes, toCollectionId)

                // Only quotes that reached the target are removed from the source. If removal
                // fails, an empty list is returned although the adds remain.
                if (addedQuotes.isEmpty() || !removeQuotes(addedQuotes, fromCollectionId)) {
                    emptyList()
                } else {
                    val source = CollectionsManager.getCollectionById(fromCollectionId) ?: return emptyList()

                    // Reports the added quotes that are now absent from the re-read source.
                    addedQuotes.filter { !source.containsQuote(it) }
                }
            } else {
                emptyList()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            logError(e)
            return emptyList()
        }
    }

    fun removeQuotes(
        quotes: List<UserQuote>,
        collectionId: String
    ): Boolean {
        try {
            val original = CollectionsManager.getCollectionById(collectionId) ?: return false

            // Returns false instead of emptying a protected collection.
            if (hasOnlyListedQuotes(quotes, original)) {
                return false
            }

            if (!LoginPreferences.isUsingSupabase) {
                val collection = quotes.fold(original) { updated, quote ->
                    updated.remove(quote)
                }
                CollectionsManager.updateCollection(collection)
            } else {
                // Each quote goes to touchQuoteInCollection with a freshly fetched collection. If
                // the collection vanishes mid-loop, false is returned after the earlier quotes
                // were already handled.
                quotes.forEach {
                    val collection = CollectionsManager.getCollectionById(collectionId) ?: return false
                    CollectionsManager.touchQuoteInCollection(it, collection)
                }
            }

            return true
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            logError(e)
            return false
        }
    }

    fun renameCollection(collection: Collection, name: String): Collection? {
        try {
            // The memorize collection is never renamed, and a null result covers this refusal as
            // well as failures.
            if (CollectionFilters.isMemorizeCollection(collection)) return null

            val renamed = CollectionsManager.renameCollection(collection.id, name.trim()) ?: return null
            CollectionsManager.setSelectedName(renamed.name)
            AnalyticsManager.logEvent("Collection - Edit Name")
            AnalyticsManager.logEvent("Add Collections Screen - Collection Edited")
            return renamed
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            logError(e)
            return null
        }
    }
}
