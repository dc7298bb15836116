package quotecollections

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.quote.collections.CollectionItem
import collections.CollectionService
import com.velmerel.managers.CollectionsManager
import com.velmerel.model.UserQuote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The user's collections for the quote the screen was opened with (extra "quote"), each marked
 * when it holds that quote. A toggle is written to the collection at once, then the list is read
 * again from storage.
 */
class QuoteCollectionsViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel() {

    data class State(val collections: List<CollectionItem> = emptyList())

    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state

    private val quote: UserQuote?
        get() = savedStateHandle.get<UserQuote>("quote")

    init {
        viewModelScope.launch { loadCollections() }
    }

    private suspend fun loadCollections() {
        val quote = quote
        val collections = withContext(Dispatchers.IO) {
            CollectionsManager.getAllCollections().map {
                CollectionItem(it, quote != null && it.containsQuote(quote))
            }
        }
        _state.update { it.copy(collections = collections) }
    }

    /** Adds the quote to the collection with [id], or takes it out when it is already there. */
    fun toggleCollection(id: String) {
        val quote = quote ?: return
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val collection = CollectionsManager.getCollectionById(id) ?: return@withContext
                if (collection.containsQuote(quote)) {
                    CollectionService.removeQuotes(listOf(quote), id)
                } else {
                    CollectionService.addQuotes(listOf(quote), id)
                }
            }
            loadCollections()
        }
    }

    /** Ids of the collections that hold the quote, in list order. */
    fun selectedIds(): List<String> =
        _state.value.collections.filter { it.isSelected }.map { it.collection.id }

    /** Takes in what the add screen saved (a new collection): the list is read again. */
    fun saveChanges() {
        viewModelScope.launch { loadCollections() }
    }
}
