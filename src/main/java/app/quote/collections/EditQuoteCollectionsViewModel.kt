/*
 * Backs a screen that lists every collection, flags the ones holding one quote, and lets the user
 * toggle that quote's membership. The quote is read from the SavedStateHandle under "quote".
 * Collections are loaded from CollectionsManager on the IO dispatcher and published through a
 * StateFlow. Each load, toggle or addition rebuilds the whole list, so the flags follow the stored
 * data.
 */
package app.quote.collections

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmerel.managers.CollectionsManager
import com.velmerel.managers.AnalyticsManager
import com.velmerel.model.UserQuote
import app.auth.LoginPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditQuoteCollectionsViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel() {

    /**
     * collections stays empty until the first load in init finishes.
     */
    data class State(val quote: UserQuote, val collections: List<CollectionItem> = emptyList())

    /**
     * loadQuote runs during construction, so the handle must already hold "quote"; if it is
     * absent, !! throws.
     */
    private val _state = MutableStateFlow(State(loadQuote()))
    val stateFlow: StateFlow<State> = _state

    private fun loadQuote(): UserQuote {
        return savedStateHandle.get<UserQuote>("quote")!!
    }

    init {
        viewModelScope.launch {
            val collections = withContext(Dispatchers.IO) {
                CollectionsManager.getAllCollections().map {
                    CollectionItem(it, it.containsQuote(loadQuote()))
                }
            }
            _state.update { it.copy(collections = collections) }
            // Logged after the state update, so the params include the loaded collections.
            AnalyticsManager.registerAction(
                "Edit Quote Collections Screen - Viewed",
                generateAnalyticsParams()
            )
        }
    }

    fun toggleCollection(collectionItem: CollectionItem) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Looks up the stored collection by id instead of trusting the passed item, so
                // membership is checked against current data; an unknown id changes nothing, but
                // the reload below still runs.
                CollectionsManager.getCollectionById(collectionItem.collection.id)?.let { collection ->
                    val contains = collection.containsQuote(loadQuote())
                    // When the flag is set, a quote already present goes to touchQuoteInCollection
                    // and a missing one to saveQuoteToCollection; otherwise a new collection value
                    // is built and written with updateCollection.
                    if (LoginPreferences.isUsingSupabase) {
                        if (contains) CollectionsManager.touchQuoteInCollection(loadQuote(), collection)
                        else        CollectionsManager.saveQuoteToCollection(loadQuote(), collection)
                    } else {
                        val newCollection = if (contains) {
                            collection.remove(loadQuote())
                        } else {
                            collection.plusQuote(loadQuote().withNewDate())
                        }
                        CollectionsManager.updateCollection(newCollection, false)
                    }
                    // Only when the quote was just added is the collection's name passed to
                    // setSelectedName.
                    if (!contains) {
                        CollectionsManager.setSelectedName(collection.name)
                    }
                }
            }
            // Starts after the IO block returns, so the reload sees the change just written.
            viewModelScope.launch {
                val collections = withContext(Dispatchers.IO) {
                    CollectionsManager.getAllCollections().map {
                        CollectionItem(it, it.containsQuote(loadQuote()))
                    }
                }
                _state.update { it.copy(collections = collections) }
            }
        }
    }

    /**
     * Only reloads and logs; the new collection must already be stored.
     */
    fun addNewCollection() {
        viewModelScope.launch {
            val collections = withContext(Dispatchers.IO) {
                CollectionsManager.getAllCollections().map {
                    CollectionItem(it, it.containsQuote(loadQuote()))
                }
            }
            _state.update { it.copy(collections = collections) }
            AnalyticsManager.registerAction(
                "Edit Quote Collections - New Collection Added",
                generateAnalyticsParams()
            )
        }
    }

    fun generateAnalyticsParams(): Map<String, Any> {
        val state = _state.value
        val userCollections = state.collections.map { it.collection.name }.joinToString()
        val collections = state.collections.filter { it.isSelected }.map { it.collection.name }.joinToString()
        val quote = state.quote.quote
        val quoteId = state.quote.id
        return mapOf(
            "Quote" to quote, "Quote Id" to quoteId,
            "User Collections" to userCollections, "Saved Collections" to collections,
        )
    }

}
