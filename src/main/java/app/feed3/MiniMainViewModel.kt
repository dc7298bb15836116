package app.feed3

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import androidx.compose.foundation.pager.PagerState
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.collection.FavoriteToggle
import app.lanbetec.QuotePageState
import com.velmerel.model.CategoryType
import app.prompt.ShareContent
import app.ui.state.OneTimeEvent
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.FeedManager
import com.velmerel.managers.QuoteActionsManager
import com.velmerel.managers.QuotesManager
import com.velmerel.model.Category
import com.velmerel.model.UserQuote
import com.velmerel.voices.VoiceDownloadWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import recommendations.RecommendationsManager
import utils.ExtraKeys
import utils.Extras

/**
 * What the mini feed shows: the quotes of one topic, the screen's theme, whether the topic is in
 * the user's mix, the loading flag and the one pending event.
 */
data class MiniMainUiState(
    val items: List<QuotePageState> = emptyList(),
    val themeState: ThemeState? = null,
    val isFollowing: Boolean = false,
    val isLoading: Boolean = false,
    val event: OneTimeEvent<FeedEvent>? = null,
)

/** The item of the page the pager shows now. */
fun MiniMainUiState.currentItem(pagerState: PagerState): QuotePageState = items[pagerState.currentPage]

/**
 * The feed of one topic (the category passed in the intent), built from the same quote sources as
 * the main feed and shown in the user's current feed theme. A quote passed with the category is
 * shown first.
 */
class MiniMainViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    val category: Category = when (val extra = savedStateHandle.get<Any>(Extras.CATEGORY)) {
        is Category -> extra
        is String -> Category(id = extra)
        else -> Category()
    }

    private val pinnedQuote: Any? = savedStateHandle.get<Any>(Extras.QUOTE)
    private val query: String = savedStateHandle.get<String>(ExtraKeys.QUERY) ?: ""

    private val theme = FeedManager.getCurrentQuoteInfo()
    private val followedAtStart = CategoryManager.getOwnMix().contains(category.id)
    private var reframePromptShown = false
    private var currentPage = 0

    private val state = MutableStateFlow(
        MiniMainUiState(themeState = ThemeState(theme), isFollowing = followedAtStart)
    )
    val uiState: StateFlow<MiniMainUiState> = state

    init {
        loadQuotes()
    }

    private fun loadQuotes() {
        viewModelScope.launch {
            state.update { it.copy(isLoading = true) }
            val quotes = withContext(Dispatchers.IO) { runCatching { fetchQuotes() }.getOrDefault(emptyList()) }
            val pages = FeedManager.loadFeed(pinFirst(quotes).map { QuotePageState(quote = it, theme = theme) })
            state.update { it.copy(items = pages, isLoading = false) }
        }
    }

    private suspend fun fetchQuotes(): List<UserQuote> {
        if (category.id == CategoryType.Search.id) return QuotesManager.searchQuotes(query)
        // Topics with nothing stored on the device are asked of the remote content.
        return QuotesManager.getCategoryQuotes(category.id)
            .ifEmpty { QuotesManager.fetchMinimainQuotes(category.id) }
    }

    private fun pinFirst(quotes: List<UserQuote>): List<UserQuote> {
        val pinned = when (val quote = pinnedQuote) {
            is UserQuote -> quote
            is String -> quotes.firstOrNull { it.quote == quote } ?: UserQuote(quote = quote)
            else -> return quotes
        }
        return listOf(pinned) + quotes.filterNot { it.id == pinned.id && it.quote == pinned.quote }
    }

    /** Refreshes the favourite and collection flags after the collections screen returns. */
    fun onCollectionsResult() {
        viewModelScope.launch {
            val refreshed = FeedManager.collectFeed(state.value.items)
            state.update { it.copy(items = refreshed) }
        }
    }

    /** A new purchase unlocks the whole topic, so the feed is loaded again. */
    fun onPremiumPurchased() = loadQuotes()

    /** Captures the screen and hands it over as a screenshot share of [item]. */
    fun onScreenshotRequested(activity: Activity, item: QuotePageState) {
        val view = activity.window.decorView
        if (view.width == 0 || view.height == 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        postEvent(FeedEvent.ResourceGenerated(ShareContent.ImageContent(bitmap), item.theme, item.quote))
    }

    private fun postEvent(event: FeedEvent) = state.update { it.copy(event = OneTimeEvent(event)) }

    fun onEventHandled() = state.update { it.copy(event = null) }

    /** Answers whether the reframe prompt was offered already, and counts this as its offer. */
    fun hasShownReframePrompt(): Boolean {
        val shown = reframePromptShown
        reframePromptShown = true
        return shown
    }

    fun onPageChanged(page: Int) {
        currentPage = page
    }

    /** Records the quote on screen as read, as the main feed does. */
    fun onItemShown(item: QuotePageState) {
        viewModelScope.launch {
            QuoteActionsManager.registerAction(item.quote, QuoteActionsManager.ActionType.Read)
        }
    }

    fun prefetchVoice(item: QuotePageState) {
        VoiceDownloadWorker.enqueueDownload(AppContextHolder.getContext(), listOf(item.quote), false)
    }

    /** The end of the topic: the quotes read so far are loaded again after the last one. */
    fun onLastItemReached(item: QuotePageState) {
        viewModelScope.launch {
            val more = withContext(Dispatchers.IO) { runCatching { fetchQuotes() }.getOrDefault(emptyList()) }
                .filterNot { it.id == item.quote.id }
            val pages = FeedManager.loadFeed(more.map { QuotePageState(quote = it, theme = theme) })
            state.update { it.copy(items = it.items + pages) }
        }
    }

    fun toggleFavorite(item: QuotePageState) {
        viewModelScope.launch {
            val becameFavorite = FavoriteToggle().toggleFavorite(item.quote)
            state.update { current ->
                current.copy(items = current.items.map {
                    if (it.quote.id == item.quote.id) it.copy(isFavorite = becameFavorite) else it
                })
            }
            if (becameFavorite) {
                RecommendationsManager.onFavoriteAdded()
            }
        }
    }

    /** Opens the source of the quote, when it names one. */
    fun onDetail(item: QuotePageState, context: Context) {
        val link = item.link ?: QuotesManager.getQuoteLink(item.quote.quote) ?: return
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }

    /** Following adds the topic to the user's mix; following again takes it out. */
    fun onFollowCategory() {
        val following = !state.value.isFollowing
        if (following) {
            CategoryManager.addCategoryOwnMix(category)
        } else {
            CategoryManager.saveOwnMix(CategoryManager.getOwnMix() - category.id)
        }
        state.update { it.copy(isFollowing = following) }
    }

    /** A change of the user's mix here reloads the main feed on the way out. */
    fun onClose() {
        if (state.value.isFollowing != followedAtStart) {
            FeedManager.reloadFeed()
        }
    }
}
