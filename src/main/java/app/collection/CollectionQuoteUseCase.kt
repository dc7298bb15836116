package app.collection

import app.auth.LoginPreferences
import app.collection.CollectionResult.CollectionAdded
import app.collection.CollectionResult.CollectionRemoved
import app.collection.CollectionResult.MultipleCollections
import app.collection.CollectionResult.NoCollections
import com.velmerel.managers.CollectionsManager
import com.velmerel.managers.FeedManager
import com.velmerel.managers.SettingsManager
import com.velmerel.model.Collection
import com.velmerel.model.UserQuote
import goals.GoalType
import goals.GoalsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Use case for handling collection operations on quotes.
 *
 * Centralizes the logic for:
 * - Adding quotes to collections (with or without Supabase)
 * - Removing quotes from collections
 * - Determining target collection based on selection state
 */
class CollectionQuoteUseCase(
    private val collectionsManager: CollectionsManager = CollectionsManager(),
    private val feedManager: FeedManager = FeedManager,
    private val settingsManager: SettingsManager = SettingsManager,
    private val goalsManager: GoalsManager = GoalsManager
) {

    /**
     * Toggles the given quote in the collections.
     *
     * - If the quote is in a collection, removes it from that collection
     * - Otherwise, adds it to the selected collection (or the want-to-memorize collection if none selected)
     *
     * @param quote The quote to toggle
     * @return A [CollectionResult] indicating the outcome
     */
    suspend fun toggleQuote(quote: UserQuote): CollectionResult {
        // Membership is read on the IO dispatcher, and that check alone decides whether this call
        // removes or adds.
        return if (withContext(Dispatchers.IO) { CollectionsManager.containsQuote(quote) }) removeQuoteFromCollection(quote) else addQuoteToCollection(quote)
    }

    /**
     * Adds the quote to the appropriate collection based on:
     * 1. If user has no collections -> return [NoCollections]
     * 2. If a collection is selected -> add to selected collection directly
     * 3. If no collection is selected -> add to the want-to-memorize collection
     */
    private suspend fun addQuoteToCollection(
        quote: UserQuote,
    ): CollectionResult {
        // Check if user has any collections
        if (withContext(Dispatchers.IO) { CollectionsManager.getAllCollections().isEmpty() } && !listOf("vocabulary", "silbo").contains("facts")) {
            // No collection is created here; the caller decides what to do when there are none.
            return NoCollections
        }

        // Get the currently selected collection
        val selectedCollection = withContext(Dispatchers.IO) { CollectionsManager.getSelectedName()?.let { CollectionsManager.getCollectionByName(it) } }
        // The selected collection is fetched again by id so the quote is added to its current
        // quote list. If that id no longer resolves, the quote goes to the want-to-memorize
        // collection.
        val targetCollection = if (selectedCollection == null) {
            // No collection selected -> add to the want-to-memorize collection
            CollectionsManager.getCollectionById("want-to-memorize")
        } else {
            // Use the selected collection (refresh to get current object)

            withContext(Dispatchers.IO) {
                CollectionsManager.getCollectionById(selectedCollection.id)
            } ?: CollectionsManager.getCollectionById("want-to-memorize")
        }

        return if (!LoginPreferences.isUsingSupabase) {
            // Not using Supabase, save locally
            val updated = withContext(Dispatchers.IO) {
                // The updated copy is stored with pushToApi false, so it is never sent to the API.
                // That same copy is what the caller receives.
                targetCollection.plusQuote(quote).also {
                    CollectionsManager.updateCollection(
                        it
                    )
                    // The target's name is remembered as the selection, so the next add goes to
                    // the same collection.
                    CollectionsManager.saveSelectedCollection(targetCollection.name)
                }
            }
            // Feed, counter and goal progress change only after the save has returned.
            feedManager.clearFeed()
            settingsManager.savedInCollections += 1
            goalsManager.addProgress(GoalType.Collections)
            CollectionAdded(updated)
        } else {
            // Using Supabase, save there
            withContext(Dispatchers.IO) {
                CollectionsManager.saveQuoteToCollection(quote, targetCollection)
                CollectionsManager.saveSelectedCollection(targetCollection.name)
            }
            feedManager.clearFeed()
            settingsManager.savedInCollections += 1
            goalsManager.addProgress(GoalType.Collections)
            // The caller receives the collection as it was read before saving.
            CollectionAdded(targetCollection)
        }
    }

    private suspend fun removeQuoteFromCollection(quote: UserQuote): CollectionResult {
        val collections = withContext(Dispatchers.IO) { CollectionsManager.findCollectionsWithQuote(quote) }
        return when {
            // If the quote is in several collections, nothing is removed and the caller must pick
            // one.
            collections.size > 1 -> MultipleCollections
            collections.size == 1 -> {
                if (!LoginPreferences.isUsingSupabase) {
                    // Not using Supabase, remove locally
                    val updated = collections.first().remove(quote)

                    withContext(Dispatchers.IO) { CollectionsManager.updateCollection(updated) }
                    feedManager.clearFeed()

                    CollectionRemoved(updated)
                } else {
                    // Using Supabase, remove there

                    val updated = collections.first()
                    // The caller receives the collection as it was read before this call.
                    withContext(Dispatchers.IO) { CollectionsManager.touchQuoteInCollection(quote, updated) }
                    feedManager.clearFeed()

                    CollectionRemoved(updated)
                }
            }
            else -> CollectionRemoved(null)
        }
    }
}
