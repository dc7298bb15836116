/*
 * Keeps the collections screen state in a StateFlow seeded from saved arguments, and loads
 * collections on the IO dispatcher at creation and on each reload. Action 0 or 2 loads all
 * collections. Any other action with a quote loads only the collections containing that quote, and
 * without a quote it loads all.
 */
package collections.ui

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.utils.AppConstants
import com.velmerel.managers.CollectionsManager
import com.velmerel.model.UserQuote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CollectionsViewModel(
    private val stateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Missing arguments default to action 2, source "fromMenu", no picker and no quote.
     */
    private val uiState = MutableStateFlow(
        CollectionsScreenState(
            action = stateHandle[AppConstants.EXTRA_ACTION] ?: 2,
            from = stateHandle[AppConstants.EXTRA_FROM] ?: "fromMenu",
            isPicker = stateHandle["is_picker"] ?: false,
            quote = stateHandle[AppConstants.EXTRA_QUOTE]
        )
    )

    /**
     * This block must stay below uiState, because initialisers run in declaration order and the
     * load reads action and quote from it.
     */
    init {
        loadCollections()
    }

    private val action: Int
        get() = uiState.value.action

    private val quote: UserQuote?
        get() = uiState.value.quote

    fun getUiState(): StateFlow<CollectionsScreenState> = uiState

    fun reload() {
        loadCollections()
    }

    private fun loadCollections() {
        viewModelScope.launch {
            val list = when {
                action in listOf(2, 0) -> {
                    withContext(Dispatchers.IO) { CollectionsManager.getAllCollections() }
                }

                quote != null -> {
                    withContext(Dispatchers.IO) { CollectionsManager.findCollectionsWithQuote(quote!!) }
                }

                else -> withContext(Dispatchers.IO) { CollectionsManager.getAllCollections() }
            }

            uiState.update { it.copy(collections = list, isLoading = false) }
        }
    }
}
