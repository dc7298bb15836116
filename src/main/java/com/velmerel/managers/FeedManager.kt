/*
 * Keeps one process-wide feed state for the quote pager and drives how it loads. reloadFeed builds
 * a FeedResult from recommendations, topped up by the general loader and passed through
 * decorators, gives its quotes to the repository and publishes the sections. A collector started
 * in init copies each quote list the repository emits into quotes2 and rebuilds the index. Other
 * calls edit that state in place (favorite flag, ad prefix, current index) or refresh per-quote
 * flags through flow stages. All background work runs on one Default-dispatcher scope, and each
 * reload cancels the previous one.
 */
package com.velmerel.managers

import app.abtest.cache.FeatureFlag
import app.abtest.cache.ParameterFlags
import com.velmerel.abtest.parameters.RemoteParameters
import app.lanbetec.FeedCoordinator
import app.lanbetec.FeedResult
import app.lanbetec.QuoteDecorator
import app.lanbetec.QuoteListState
import app.lanbetec.QuotePageState
import app.lanbetec.buildQuoteIndex
import app.lanbetec.decorate
import app.model.CollectionType
import app.model.createPlaceholder
import app.onboarding2.QuotePreviewManager
import app.quote.model.ThemeDetail
import app.quotes.decorators.ExcludeByIdDecorator
import app.quotes.decorators.FirstSwipeQuoteDecorator
import app.quotes.decorators.PinnedQuoteDecorator
import app.text.containsPlaceholder
import app.text.withoutUnnamedPlaceholders
import app.themes2.DefaultTheme
import app.utils.isCollectionName
import app.utils.log
import com.velmerel.managers.CollectionsManager
import com.velmerel.model.UserQuote
import com.velmerel.voices.VoiceDownloadWorker
import feed.FeedLoader
import feed.RecommendationsLoader
import recommendations.RecommendationsManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean

object FeedManager {

    /**
     * The scope is never cancelled, so collectors launched on it stay active for the life of the
     * process.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * quotes2, quoteIndex, feedSections, currentIndex and isLoading all live in this single flow,
     * and every write goes through update so concurrent edits are not lost.
     */
    private val state = MutableStateFlow(QuoteListState())
    val uiState: StateFlow<QuoteListState> = state

    private var reloadJob: Job? = null

    /**
     * Created on first access, which happens in init when the collector subscribes to its quotes.
     */
    private val repository by lazy { FeedCoordinator() }

    /**
     * Guards maybeStartPreload so the remote-parameter collector is launched at most once.
     */
    private val preloadStarted = AtomicBoolean(false)

    /**
     * Volatile because the collector writes it on the scope's threads while preloadVoices reads it
     * from others.
     */
    @Volatile
    private var wordVoicePreloadEnabled = false

    init {
        // Mirrors every quote list published by the repository into the UI state.
        scope.launch {
            repository.quotes
                .onEach { list ->
                    state.update {
                        // Every emission also clears isLoading, so the spinner can end here as
                        // well as in reloadFeed.
                        it.copy(quotes2 = list, quoteIndex = buildQuoteIndex(list), isLoading = false)
                    }
                }
                .collect()
        }
    }

    fun reloadIfQuotesChanged() {
        // Only an own mix that lists "quotes" triggers a reload; any other mix leaves the feed as
        // it is.
        if (CategoryManager.getOwnMix().contains("quotes"))
            reloadFeed()
    }

    fun refreshQuotes() {
        repository.refreshTheme(FeedConfigManager.current())
    }

    fun checkEmptyCollection() {
        scope.launch {
            val category = CategoryManager.getOwnMix()
            if (CategoryManager.hasContent()) {
                // -1 means the size is not known, and only a size of exactly 0 resets the mix. For
                // example, a favorites mix with 0 favorites is reset, while an unknown collection
                // id gives -1 and is kept.
                val size = if (category.contains(CollectionType.Favorites.id)) {
                    FavoritesManager.getFavoritesSize()
                } else if (category.contains(CollectionType.Own.id)) {
                    RaltaTorManager.getAllQuotes().size
                } else if (category[0].isCollectionName()) {
                    val collection = CollectionsManager.getCollectionById(category[0])
                    collection?.quotes()?.size ?: -1
                } else {
                    -1
                }

                if (size == 0)
                    CategoryManager.resetOwnMix()
            }
        }
    }

    // Refreshes the favorite and collection flags; with a quote given, only that quote is updated.
    suspend fun collectFeed(
        quotes: List<QuotePageState>,
        quote: QuotePageState? = null
    ): List<QuotePageState> = if (quote != null)
            /**
             * Only the page whose id matches is rebuilt, on the calling dispatcher, and every
             * other page passes through unchanged.
             */
            mapQuoteById(quotes.asFlow(), quote.quote.id) {
                it.copy(
                    isFavorite = FavoritesManager.isFavorite(it.quote),
                    isInCollection = CollectionsManager.containsQuote(it.quote)
                )
            }.toList()
        else
            translateQuotes(quotes.asFlow()).toList()

    /** Loads the feed for the current configuration, as the home screen starts. */
    fun startFeed() = reloadFeed()

    fun reloadFeed(quote: UserQuote? = null) {
        log("FeedManager", "reloadFeed with $quote")

        // Cancelling first means a slower, older reload can never overwrite the sections of a
        // newer one.
        reloadJob?.cancel()
        reloadJob = scope.launch {
            try {
                flowOf(quote)
                    .onStart { state.update { it.asLoading() } }
                    .map { loadFeedWithRetry(it) }
                    .onEach { repository.initialize(FeedConfigManager.current(), it.quotes) }
                    .onEach { feed ->
                        state.update {
                            it.copy(feedSections = feed.feedSections, currentIndex = 0, isLoading = false)
                        }
                    }
                    .collect()
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that a superseded job ends quietly rather than being
                // logged as a failure.
                throw e
            } catch (e: Exception) {
                log("FeedManager", "reloadFeed failed: ${e.message}")
                // On failure the earlier sections and quotes stay, and only the loading flag is
                // cleared.
                state.update { it.copy(isLoading = false) }
            }
        }
    }

    fun setQuoteFlag(quoteId: String, value: Boolean) {
        state.update { current ->
            val updated = current.quotes2.map {
                // Every entry with that id is set, including duplicates. With no match, the list
                // keeps its items and is still republished as a copy.
                if (it.quote.id == quoteId) it.copy(isFavorite = value) else it
            }
            current.copy(quotes2 = updated)
        }
    }

    private fun mapQuoteById(
        upstream: Flow<QuotePageState>,
        quoteId: String,
        transform: (QuotePageState) -> QuotePageState
    ): Flow<QuotePageState> =
        upstream.map { item ->
            if (item.quote.id == quoteId) transform(item) else item
        }

    private fun maybeStartPreload(): Boolean {
        // compareAndSet lets only the first caller snapshot the flag and subscribe, even when
        // calls race.
        if (preloadStarted.compareAndSet(false, true)) {
            // Snapshot the flag, then keep it in sync whenever the remote parameters change.
            wordVoicePreloadEnabled = ParameterFlags.isEnabled(FeatureFlag.WordVoicePreload)
            scope.launch {
                // The first emitted value is dropped because the snapshot was read just before,
                // and each later value re-reads the flag.
                RemoteParameters.updates
                    .drop(1)
                    .collect {
                        wordVoicePreloadEnabled = ParameterFlags.isEnabled(FeatureFlag.WordVoicePreload)
                    }
            }
        }
        return wordVoicePreloadEnabled
    }

    fun setCurrentIndex(index: Int) {
        // The repository's theme limit is moved before the UI index, so both follow the same
        // position.
        repository.setThemeLimit(index)

        state.update { it.copy(currentIndex = index) }
    }

    fun insertAd(position: Int) {
        state.update { current ->
            val itemIndex = position + 2

            // The return leaves insertAd from inside the inline update without writing, so a
            // position past the end changes nothing.
            val item = current.quotes2.getOrNull(itemIndex) ?: return
            val itemWithAd = item.withShowAdPrefix()

            log("FeedManager", "Appending ad on position $itemIndex")
            val list = current.quotes2.toMutableList()
            list[itemIndex] = itemWithAd
            current.copy(quotes2 = list)
        }
    }

    fun appendQuotes(items: List<UserQuote>) {
        log("FeedManager", "Appending ${items.size} quotes")
        // State is not touched here: quotes2 is replaced only by the collector in init, or edited
        // by setQuoteFlag and insertAd.
        repository.updateQuotes(items)
    }

    fun getCurrentQuote(): UserQuote? {
        val current = uiState.value
        // Yields null when currentIndex is outside quotes2, for example before the first list has
        // arrived.
        return state.value.quotes2.getOrNull(current.currentIndex)?.quote
    }

    fun getCurrentQuoteInfo(): ThemeDetail {
        val current = uiState.value
        // When no page sits at the current index, the default theme is returned instead of null.
        return state.value.quotes2.getOrNull(current.currentIndex)?.theme
            ?: DefaultTheme.get()
    }

    // Refreshes the favorite and collection flags of every quote off the calling dispatcher.
    private fun translateQuotes(upstream: Flow<QuotePageState>): Flow<QuotePageState> =
        upstream.map { item ->
            withContext(Dispatchers.IO) {
                // Each page switches to IO for its own lookups, so the flags are read one page at
                // a time, in order.
                item.copy(
                    isFavorite = FavoritesManager.isFavorite(item.quote),
                    isInCollection = CollectionsManager.containsQuote(item.quote)
                )
            }
        }

    // Resolves the title before " @ " in the quote text into a source title.
    private fun resolveSourceTitles(upstream: Flow<QuotePageState>): Flow<QuotePageState> {
        if (!listOf("vocabulary", "silbo").contains("facts"))
            return upstream

        return upstream.map { item ->
            val title = item.quote.quote.split(" @ ").firstOrNull()
            val resolved = title?.let {
                withContext(Dispatchers.IO) { SourceTitleResolver.resolve(it) }
            }
            if (resolved != null)
                item.copy(sourceTitle = resolved)
            else
                item
        }
    }

    // Flags the quotes that belong to none of the language collections.
    private fun filterByCollection(upstream: Flow<QuotePageState>): Flow<QuotePageState> {
        if (!listOf("vocabulary", "silbo").contains("facts"))
            return upstream

        val languageCollections = setOf("spanish", "french-words", "german-words")
        return upstream.map { item ->
            val ids = ContentManager.getQuotesByIds(listOf(item.quote.id))[item.quote.id]
                ?: emptyList()

            item.copy(isTranslatable = ids.none { languageCollections.contains(it) })
        }
    }

    // Gives quotes with a placeholder but no placeholder value the user's one.
    private fun fillPlaceholders(upstream: Flow<QuotePageState>): Flow<QuotePageState> {
        // The name is read once per call, before any page is mapped.
        val name = UsernameStore.getUsername()

        return upstream.map { item ->
            val quote = item.quote
            // Only pages whose text has a placeholder and whose placeholder list is empty are
            // changed. listOfNotNull keeps that list empty if createPlaceholder yields null.
            item.copy(
                quote = if (containsPlaceholder(quote.quote) && quote.placeholder.isEmpty())
                    quote.copy(placeholder = listOfNotNull(createPlaceholder(name)))
                else
                    quote
            )
        }
    }

    /**
     * Derives the masked text from the quote text alone; the placeholder list is not read.
     */
    private fun maskQuotes(upstream: Flow<QuotePageState>): Flow<QuotePageState> =
        upstream.map { item ->
            item.copy(maskedQuote = item.quote.quote.withoutUnnamedPlaceholders())
        }

    // Pages already built keep their content; only their favorite and collection flags are refreshed.
    suspend fun loadFeedWithDefaults(quotes: List<QuotePageState>): List<QuotePageState> = collectFeed(quotes)

    suspend fun loadFeed(quotes: List<QuotePageState>): List<QuotePageState> {
        // The stages run innermost first: placeholders are filled, then flags are refreshed,
        // titles resolved, text masked and translatability set.
        return filterByCollection(
            maskQuotes(
                resolveSourceTitles(
                    translateQuotes(
                        fillPlaceholders(quotes.asFlow())
                    )
                )
            )
        ).toList()
    }

    private suspend fun buildFeed(quote: UserQuote?): FeedResult {
        var feed = FeedResult()

        // With recommendations disabled, feed starts empty, so the size check below always merges
        // the general feed.
        if (RecommendationsManager.shouldUseRecommendations())
            feed = RecommendationsLoader().load()

        // For example, 12 recommended quotes are below 30, so the general feed is merged in; 30 or
        // more are used alone.
        if (feed.quotes.size < 30) {
            log("FeedManager", "Recommendation quotes below 30 (${feed.quotes.size}), fetching more")
            feed = feed.merge(FeedLoader().loadFeed())
        }

        // In this order, the decorators drop the preview's default quote, pin the requested quote
        // and, on a first swipe only, add the first-swipe decorator.
        val decorators = buildList<QuoteDecorator> {
            add(ExcludeByIdDecorator(QuotePreviewManager.defaultQuote().id))
            add(PinnedQuoteDecorator(quote))

            if (AppSettings.isFirstSwipe())
                add(FirstSwipeQuoteDecorator())
        }

        return FeedResult(decorate(feed.quotes, decorators), feed.feedSections)
    }

    // Retries once after a second when the first load comes back empty.
    private suspend fun loadFeedWithRetry(quote: UserQuote?): FeedResult {
        // At most two builds are made, and the second result is returned even when it is empty
        // too.
        val feed = buildFeed(quote)
        if (feed.quotes.isNotEmpty())
            return feed

        log("FeedManager", "Empty feed on first load \u2014 retrying once after 1s")
        delay(1000)
        return buildFeed(quote)
    }

    fun preloadVoices(index: Int) {
        scope.launch {
            // Always called, so the parameter subscription starts on the first preload request
            // whatever index it has.
            val preloadEnabled = maybeStartPreload()
            // The first page only preloads when word voices are enabled.
            if (index != 0 || preloadEnabled) {
                val quotes2 = state.value.quotes2
                // Covers up to four pages, clamped to the last one; for example, index 4 with 6
                // quotes gives 4..5. An index past the end gives an empty range and enqueues
                // nothing.
                val range = index..(index + 3).coerceAtMost(quotes2.size - 1)

                val quotes = quotes2.slice(range)
                    .map { it.quote }
                    .filter { !RaltaTorManager.isOwnQuote(it) }

                VoiceDownloadWorker.enqueueDownload(AppContextProvider.get(), quotes, preloadEnabled)
            }
        }
    }

    /** After a favorite, collection or name change: the pages stay, their flags are read again. */
    fun clearFeed() {
        // Unlike reloadFeed, this calls the repository directly and leaves the loading flag and
        // sections unchanged.
        repository.refresh()
    }
}
