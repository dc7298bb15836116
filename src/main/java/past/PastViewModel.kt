/*
 * Holds the past-quotes screen state in one flow and changes it from coroutines in viewModelScope.
 * A reload reads past quotes, caps them for non-premium users, fills in the username and annotates
 * them on the IO dispatcher, then checks whether the past-quotes category is in the user's own
 * mix. Favorite and follow toggles write through the managers first and then update state.
 * setQuoteFavorite only patches one flag in memory.
 */
package past

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.model.CollectionType
import app.model.QuoteState
import app.model.QuoteUtils
import app.utils.getLocalizedContext
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.PastQuotesManager
import com.velmerel.managers.QuoteHelper
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.UsernameStore
import com.velmerel.model.Category
import com.velmerel.model.UserQuote
import goals.GoalsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PastViewModel : ViewModel() {

    /**
     * Public and mutable, so callers can both collect and write it; isLoading stays true until the
     * first reload finishes.
     */
    val state = MutableStateFlow(PastQuotesState())

    private fun getContext(): Context = AppContextHolder.getAppContext().getLocalizedContext()

    /**
     * reloadQuotes starts its own coroutine, so this outer launch ends right after starting it.
     */
    init {
        viewModelScope.launch {
            reloadQuotes()
        }
    }

    private fun trackFollow(category: Category) {
        AnalyticsManager.registerAction("History Screen - Category Followed", mapOf("Origin" to "History Screen", "Category" to category.id))
        AnalyticsManager.registerAction("Category Touched", mapOf("Origin" to "History Screen", "Category" to category.id))
        AnalyticsManager.registerAction("Selected Category", mapOf("Origin" to "History Screen", "Category" to category.id))
    }

    private fun trackUnfollow(category: Category) {
        AnalyticsManager.registerAction("History Screen - Category Unfollowed", mapOf("Origin" to "History Screen", "Category" to category.id))
    }

    /**
     * Chooses add or remove from the stored favorite status, not from the isInCollection flag in
     * state, so a stale flag in the UI does not decide the action.
     */
    fun toggleQuoteFavorite(quote: UserQuote) {
        viewModelScope.launch {
            val inCollection = withContext(Dispatchers.IO) {
                if (FavoritesManager.isFavorite(quote)) {
                    QuoteHelper.removeQuote(quote)
                    false
                } else {
                    QuoteHelper.addQuote(quote)
                    true
                }
            }
            // Receives true after an add and false after a remove; the reload that follows runs in
            // its own coroutine and is not awaited.
            GoalsManager.onPremiumChanged(inCollection)
            reloadQuotes()
        }
    }

    // Follows the past-quotes category if it is not in the user's mix, unfollows it otherwise.
    fun refreshCategories() {
        viewModelScope.launch {
            // Fetched before the mix check so the same object is used for analytics and appended
            // when following.
            val category = CategoryManager.getCategory(categoryId = CollectionType.PastQuotes.id, context = getContext())
            val ownMixCategories = withContext(Dispatchers.Default) {
                CategoryManager.getOwnMix().mapNotNull { ContentManager.getCategoryBySlug(it) }
            }
            // Matching is by id: a mix of [A, past quotes] becomes [A] and an unfollow is tracked,
            // while [A] becomes [A, past quotes].
            val updatedCategories = if (ownMixCategories.any { it.id == CollectionType.PastQuotes.id }) {
                trackUnfollow(category)
                ownMixCategories.filter { it.id != CollectionType.PastQuotes.id }
            } else {
                trackFollow(category)
                ownMixCategories + category
            }
            withContext(Dispatchers.IO) {
                CategoryManager.updateOwnMix(updatedCategories)
            }
            // Taken from the list just saved rather than by negating the old flag, so state
            // matches what was written.
            val isFollowed = updatedCategories.any { it.id == CollectionType.PastQuotes.id }
            state.update { it.copy(isFollowed = isFollowed) }
        }
    }

    fun reloadQuotes() {
        viewModelScope.launch {
            val quotes: List<QuoteState> = withContext(Dispatchers.IO) {
                // Non-premium users only get the first 8 past quotes
                val quotes = PastQuotesManager.getPastQuotes().let { quotes ->
                    if (!SettingsManager.isPremium()) quotes.take(8) else quotes
                }
                // The stored username fills the placeholders before items are built and annotated.
                val processed = QuoteUtils.fillPlaceholders(quotes) { UsernameStore.getUsername() }
                val items = QuoteHelper.buildPickerItems(processed)
                QuoteHelper.annotateQuotes(items)
            }
            val categories = withContext(Dispatchers.Default) {
                CategoryManager.getOwnMix().mapNotNull { ContentManager.getCategoryBySlug(it) }
            }
            val isFollowed = categories.any { it.id == CollectionType.PastQuotes.id }
            // One atomic update sets quotes, loading and follow state, and keeps isPremium and
            // searchCriteria as they were.
            state.update { it.copy(quotes = quotes, isLoading = false, isFollowed = isFollowed) }
        }
    }

    /**
     * Sets isInCollection only on entries whose quote id matches. It writes nothing to the
     * managers, and an unknown id leaves the list as it was.
     */
    fun setQuoteFavorite(quoteId: String, inCollection: Boolean) {
        state.update { currentState ->
            currentState.copy(
                quotes = currentState.quotes.map {
                    if (it.quote.id == quoteId) {
                        it.copy(isInCollection = inCollection)
                    } else {
                        it
                    }
                }
            )
        }
    }
}
