/*
 * Loads lists of quotes for category slugs from the local content repository, user collections,
 * favorites, own and past quotes, and a remote datasource. Every list then passes through
 * muted-word and muted-topic filters and read-history checks, and is usually shuffled. The public
 * loaders route each slug to a source. Private helpers add fallbacks to the language's default
 * slug and drop read quotes, unless too few unread ones remain. The object holds one shared
 * context and a lazily built repository, so init must run before any call that reads strings or
 * touches the repository.
 */
package com.velmerel.managers

import android.content.Context
import app.abtest.cache.AbTestRemoteCache
import app.abtest.cache.RemoteConfigKey
import com.velmerel.managers.CollectionsManager
import com.velmerel.RoomProvider
import com.velmerel.content.sources.RemoteContentDatasource
import com.velmerel.managers.assistant.AssistantManager
import com.velmerel.managers.muted.MutedContentManager
import com.velmerel.managers.muted.MutedContentTags
import com.velmerel.managers.muted.MutedManager
import com.velmerel.managers.muted.MutedTopicFilter
import com.velmerel.model.Routine
import com.velmerel.model.UserQuote
import app.feed4.ContentMixer
import app.feed4.FeedResetUseCase
import app.profile2.GenderRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.model.CollectionType
import model.usernamePlaceholder
import app.quotes2.hasPlaceholder
import content.repository.LocalContentRepository
import app.resources.StringRes
import app.utils.currentThreadName
import app.utils.isCollectionName
import app.utils.logDebug
import app.utils.toArrayList
import java.util.Random
import java.util.regex.Pattern
import kotlin.coroutines.cancellation.CancellationException
import kotlin.math.max
import kotlin.math.min
import kotlin.properties.Delegates

object QuotesManager {

    /**
     * Set only by init. Reading it earlier throws IllegalStateException, which covers getString
     * calls and building the repository.
     */
    private var context by Delegates.notNull<Context>()
    /**
     * Built on the first getRepository call with the default synchronized lazy, so every later
     * call shares one instance.
     */
    private val repositoryLazy = lazy { createRepository() }

    fun init(context: Context) {
        this.context = context
    }

    /**
     * Checks only the gender-suffixed slug and asks for a single row. Unlike loadQuotesFor, it
     * does not retry the plain slug or the language default.
     */
    fun hasCachedQuotes(categorySlug: String): Boolean {
        val r = getRepository()
        return r.getQuotesByTags(arrayOf(GenderRepository.addGenderSuffix(categorySlug)), 1).isNotEmpty()
    }

    /** Apply muted word/tag filters to a list of quotes. */
    fun filterMuted(quotes: List<UserQuote>): List<UserQuote> = quotes.filterByPattern()

    /**
     * batchSize is passed as the repository limit. The sequence wraps a list that is already fully
     * loaded, so nothing is fetched lazily.
     */
    fun getQuoteFlow(batchSize: Int = 100): Sequence<UserQuote> {
        val category = ContentManager.fetchDefaultCategory()?.id ?: ""
        return loadQuotesFor(category, batchSize).asSequence()
    }

    /**
     * Calls loadCategory with english set to false, which allows its one retry after clearing read
     * history.
     */
    fun getQuotes(
        category: String,
        quoteLength: RecordingLimit = RecordingLimit.Unlimited,
        forMeditation: Boolean = false,
    ): ArrayList<UserQuote> = loadCategory(category, quoteLength, forMeditation, false)

    fun loadCategories(categoriesToLoad: List<String>, forMeditation: Boolean = false, isRetry: Boolean = false): List<UserQuote> {
        // Integer share of 100 quotes. For example, 3 categories give 33 each, and an empty list
        // is coerced to 1 and gives 100. More than 100 categories give 0, so each take returns
        // empty, and orEmptyFallback then loads the default slug.
        val countPerCategory = 100 / categoriesToLoad.size.coerceAtLeast(1)
        val muted = MutedContentManager.currentState
        // Muted categories are removed. If none survive, the language default is used: "quotes"
        // for English, otherwise "quotes-" plus the raw language code.
        val filteredCats = categoriesToLoad.filterNot { muted.matches(it) }

        val categories = filteredCats.ifEmpty {
            buildList {
                if (SettingsManager.getLanguage() == "en") {
                    add("quotes")
                } else {
                    add("quotes-" + SettingsManager.getLanguage())
                }
            }
        }
        val isDefaultOnly = categories.size == 1 && categories.first() == "quotes"

        // Slugs are routed by localized names for favorites (by prefix), own and past quotes, and
        // by collection names; anything else goes to getQuotes. Each list is cut to the
        // per-category share, and an empty one is replaced by the untrimmed default list.
        val quotes = categories.map { category ->
            (if (category.startsWith(context.getString(StringRes.favorites))) {
                FavoritesManager.getFavorites()
            } else if (category.isCollectionName()) {
                loadCollectionQuotes(category)
            } else if (category == context.getString(StringRes.own_quotes)) {
                RaltaTorManager.getAllQuotes()
            } else if (category == context.getString(StringRes.past_quotes)) {
                PastQuotesManager.getPastQuotes()
            } else {
                getQuotes(category, forMeditation = forMeditation)
            }).take(countPerCategory)
        }.map { list ->
            list.orEmptyFallback()
        }.flatten().filterByPattern().shuffled().toList()

        // Clearing the read history lets read quotes count again. The retry then uses the same
        // arguments, once.
        if (quotes.isEmpty() && !isRetry) {
            QuoteActionsManager.clearReadQuotes()
            return loadCategories(categoriesToLoad, forMeditation, isRetry = true)
        }

        // For meditation, ContentMixer reorders the candidates using the stored read records;
        // otherwise the shuffled list is returned as is.
        return if (forMeditation) {
            ContentMixer().mixCandidates(
                quotes,
                reads = QuoteActionsManager.getReadRecords(),
            )
        } else {
            quotes
        }
    }

    fun quotesOfCategory(categorySlug: String): List<UserQuote> = getCategoryQuotes(categorySlug)

    /**
     * The prefix checks run before isCollectionName, so a slug matching both goes to the prefix
     * source. quoteCount is passed unchanged as the repository limit for the repository branches.
     */
    fun getCategoryQuotes(categorySlug: String, quoteCount: Int = -1): List<UserQuote> {
        return when {
            categorySlug.startsWith(CollectionType.Favorites.id) -> FavoritesManager.getFavorites()
            categorySlug.startsWith(CollectionType.Own.id) -> RaltaTorManager.getAllQuotes()
            categorySlug.startsWith(CollectionType.PastQuotes.id) -> PastQuotesManager.getPastQuotes()
            categorySlug.startsWith(CollectionType.Mood.id) -> loadMoodQuotes()
            categorySlug.isCollectionName() -> loadCollectionQuotes(categorySlug)
            // The Collections slug merges the quotes of all collections into one list.
            categorySlug == CollectionType.Collections.id -> CollectionsManager.getCollections().flatMap { it.quotes() }
            categorySlug == CollectionType.ReframeThougts.id -> AssistantManager.loadSavedAffirmations()
            categorySlug.startsWith(CollectionType.Default.id) -> {
                if (LanguageManager.isContentLanguage(SettingsManager.getLanguage())) {
                    loadQuotesFor(categorySlug, quoteCount)
                } else {
                    loadQuotesFor(categorySlug, quoteCount)
                }
            }

            else -> loadQuotesFor(categorySlug, quoteCount)
        }.filterByPattern().shuffled()
    }

    /**
     * Remote loading is used only when the remote flag is on and at least one category is not a
     * system category; otherwise all categories load locally.
     */
    suspend fun loadQuotes(categories: List<String>): List<UserQuote> {
        val remoteWidgetsEnabled = AbTestRemoteCache.getBooleanForKey(RemoteConfigKey.RemoteContentWidgets, false)
        val systemCategories = mutableListOf<String>()
        val contentCategories = mutableListOf<String>()

        categories.forEach { category ->
            if (CategoryManager.isSystemCategory(category)) {
                systemCategories.add(category)
            } else {
                contentCategories.add(category)
            }
        }

        if (!remoteWidgetsEnabled || contentCategories.isEmpty()) {
            return loadFallbackQuotes(categories)
        }

        val datasource = AppContextHolder.getServices()
            .get(RemoteContentDatasource::class)
            ?.value as RemoteContentDatasource

        // System categories always load locally and are appended after the remote ones. A failed
        // or empty remote fetch falls back to local loading of all categories; a cancelled one stops.
        return runCatching {
            // Requests up to 50 quotes for the content categories under the "widget" label.
            datasource.fetchQuotes(contentCategories, "widget", 50)
        }.onFailure { if (it is CancellationException) throw it }.map { quotes ->
            if (systemCategories.isNotEmpty()) {
                quotes + loadFallbackQuotes(systemCategories)
            } else {
                quotes
            }
        }.map { quotes ->
            quotes.ifEmpty { loadFallbackQuotes(categories) }
        }.getOrElse { loadFallbackQuotes(categories) }
    }

    private fun getRepository(): LocalContentRepository = repositoryLazy.value

    /**
     * english marks the retry: the recursive call passes true, so loadCategory recurses at most
     * once. Note that the english argument given to loadQuotesFor is forMeditation, not this flag.
     */
    private fun loadCategory(category: String, quoteLength: RecordingLimit, forMeditation: Boolean, english: Boolean): ArrayList<UserQuote> {
        val result = when {
            category.startsWith(CollectionType.Favorites.id) -> {
                FavoritesManager.getFavorites().orEmptyFallback()
            }

            category.startsWith(CollectionType.Own.id) -> {
                RaltaTorManager.getAllQuotes().orEmptyFallback()
            }

            category.startsWith(CollectionType.PastQuotes.id) -> {
                PastQuotesManager.getPastQuotes().orEmptyFallback()
            }

            category.startsWith(CollectionType.Mood.id) -> {
                loadMoodQuotes(forMeditation).orEmptyFallback()
            }

            category.isCollectionName() -> {
                loadCollectionQuotes(category).orEmptyFallback()
            }

            category == CollectionType.ReframeThougts.id -> AssistantManager.loadSavedAffirmations().orEmptyFallback()

            category.startsWith(CollectionType.Default.id) && LanguageManager.isContentLanguage(SettingsManager.getLanguage()) -> {
                // pickQuotes removes read quotes unless too few unread remain.
                loadQuotesFor(category, english = forMeditation).pickQuotes(
                    forMeditation = forMeditation,
                )
            }

            else -> {
                loadQuotesFor(category, english = forMeditation).pickQuotes(
                    forMeditation = forMeditation,
                )
            }
        }.filterByPattern().shuffled().toArrayList()

        // With a length limit, quotes longer than the limit in characters are dropped. No retry
        // happens, even if the result is empty.
        val quotes = if (quoteLength != RecordingLimit.Unlimited) {
            result.filter { it.quote.length <= quoteLength.limit }.toList()
        } else {
            if (result.isEmpty() && !english) {
                QuoteActionsManager.clearReadQuotes()
                loadCategory(category, quoteLength, forMeditation, true)
            } else {
                result
            }
        }.toArrayList()

        return quotes
    }

    /**
     * Loads each mood tag and falls back to the general mood tag when a tag has no quotes. Each
     * tag's list is then trimmed of read quotes.
     */
    private fun loadMoodQuotes(forMeditation: Boolean = false): ArrayList<UserQuote> {
        val moodTags = MoodManager.reasonTags
        val quotes = moodTags.map { tag ->
            val tagQuotes = getRepository().getQuotesByTags(arrayOf(tag), english = forMeditation)
            (if (tagQuotes.isEmpty()) {
                getRepository().getQuotesByTags(arrayOf(MoodManager.generalTagForMood), english = forMeditation)
            } else {
                tagQuotes
            }).keepUnread(tag, forMeditation)
        }.flatten().toMutableList()

        val generalTags = listOf(MoodManager.goodTagPrefix + "general", MoodManager.badTagPrefix + "general")
        val shouldAddGeneral = moodTags.any { it in generalTags }
        // General quotes are added when any mood tag is a good or bad general tag, at a third of
        // the count so far. For example, 30 mood quotes add up to 10 general ones.
        if (shouldAddGeneral) {
            quotes.addAll(loadGeneralQuotes(quotes.size / 3, forMeditation))
        }

        return quotes.toArrayList()
    }

    /**
     * Tries three slugs in turn: the gender-suffixed one, then the plain one, then the language
     * default. The default here uses the normalized language code.
     */
    private fun loadQuotesFor(category: String, limit: Int = 100, english: Boolean = false): ArrayList<UserQuote> {
        val result = getRepository().getQuotes(arrayOf(GenderRepository.addGenderSuffix(category)), limit, english).ifEmpty {
            getRepository().getQuotes(arrayOf(category), limit, english)
        }

        return (if (result.isEmpty()) {
            val language = SettingsManager.getLanguage()
            val slug = if (language == "en") {
                "quotes"
            } else {
                "quotes-" + LanguageManager.normalizeLanguage(language)
            }
            getRepository().getQuotes(arrayOf(slug), limit, english)
        } else {
            result
        }).toArrayList()
    }

    /**
     * An unknown slug yields an empty list.
     */
    private fun loadCollectionQuotes(slug: String): List<UserQuote> {
        val collection = CollectionsManager.findCollectionBySlug(slug)
        return collection?.quotes() ?: emptyList()
    }

    /**
     * Returns read quote texts. For meditation with an active feed reset, only read texts also in
     * the suppressed set are kept.
     */
    private fun filterAllowed(forMeditation: Boolean): List<String> {
        val formattedList = QuoteActionsManager.getReadQuotes()
        val mutedList = loadMutedSet(forMeditation)
        return if (mutedList != null) {
            formattedList.filter { mutedList.contains(it) }
        } else {
            formattedList
        }
    }

    /**
     * Removes read quotes by set difference, which also drops duplicates. If fewer than 300 and
     * fewer than a third of the list stay unread, the full list is returned. For example, 900
     * quotes with 250 unread returns all 900; 600 quotes with 250 unread returns the 250.
     */
    private fun List<UserQuote>.pickQuotes(filterAllowed: Boolean = true, forMeditation: Boolean = false): List<UserQuote> {
        val quotes = readQuoteSet(forMeditation)

        val filteredQuotes = this.subtract(quotes).also {
            logDebug(TAG, "Removed ${size - it.size} read quotes")
        }

        if (filteredQuotes.size < 300 && filteredQuotes.size < size / 3 && filterAllowed) {
            return this.toList()
        }

        // Each quote is placed up to 10 positions before the end, so the order is only loosely kept.
        val shuffledQuotes = ArrayList<UserQuote>()
        filteredQuotes.forEach {
            val shuffleRange = 10
            val maxShuffle = min(shuffleRange, shuffledQuotes.size)
            // With 3 items already placed, randomPosition is 0 to 2, so the quote is inserted at
            // index 3, 2 or 1.
            val randomPosition = if (maxShuffle != 0) Random().nextInt(maxShuffle) else 0
            shuffledQuotes.add(max(0, shuffledQuotes.size - randomPosition), it)
        }
        return shuffledQuotes
    }

    /**
     * Read quotes come from QuoteActionsManager. For meditation with an active feed reset, only
     * those whose text is in the suppressed set are kept.
     */
    private fun readQuoteSet(forMeditation: Boolean): Set<UserQuote> {
        val set = QuoteActionsManager.getUserQuotes().toSet()
        val mutedList = loadMutedSet(forMeditation)
        return if (mutedList != null) {
            set.filterTo(LinkedHashSet()) { mutedList.contains(it.quote) }
        } else {
            set
        }
    }

    /**
     * Drops quotes whose text is in the read list. If no more than a third remain, it logs
     * "Finished Category" for the slug and returns the whole list. For example, 9 quotes with 3
     * unread returns all 9.
     */
    private fun List<UserQuote>.keepUnread(categorySlug: String, forMeditation: Boolean): List<UserQuote> {
        val filteredOut = filterAllowed(forMeditation)

        val filteredList = if (filteredOut.isNotEmpty()) {
            this.filter { it.quote !in filteredOut }
        } else {
            this
        }

        if (filteredList.size <= size / 3) {
            AnalyticsManager.registerAction("Finished Category", mapOf("Category" to categorySlug))
            return this
        }

        return filteredList
    }

    /**
     * Uses the fixed slug "quotes"; loadQuotesFor still falls back to the language default if that
     * is empty.
     */
    private fun List<UserQuote>.orEmptyFallback(): List<UserQuote> = ifEmpty { loadQuotesFor("quotes") }

    /**
     * Samples count quotes at random when enough exist, otherwise returns them all. A count of 0
     * returns an empty list.
     */
    private fun loadGeneralQuotes(count: Int, forMeditation: Boolean): List<UserQuote> {
        val generalTag = MoodManager.generalTagForMood
        val quotes = getRepository().getQuotesByTags(arrayOf(generalTag), english = forMeditation)
            .keepUnread(generalTag, forMeditation)
        return if (quotes.size >= count) {
            quotes.asSequence().shuffled().take(count).toList()
        } else {
            quotes
        }
    }

    /**
     * With no categories, loads the default category and removes read quotes. Otherwise it tries
     * Small, then Medium, then Long limits, and stops at the first size where any category yields
     * quotes.
     */
    private fun loadFallbackQuotes(categories: List<String>): List<UserQuote> {
        if (categories.isEmpty()) {
            return getQuoteFlow().toList().pickQuotes()
        }

        logDebug(TAG, "fallback quotes for ${categories.joinToString()}")

        val sizes = listOf(RecordingLimit.Small, RecordingLimit.Medium, RecordingLimit.Long)
        val found = mutableListOf<UserQuote>()

        for (size in sizes) {
            categories.forEach { category ->
                found += getQuotes(category, size)
            }
            if (found.isNotEmpty()) break
        }
        return found
    }

    /**
     * Returns null outside meditation or when checkFeedReset gives null. Otherwise it returns the
     * ids FeedResetUseCase suppresses among all read records.
     */
    private fun loadMutedSet(forMeditation: Boolean): Set<String>? {
        if (!forMeditation) {
            return null
        }

        val useCase = FeedResetUseCase()
        useCase.checkFeedReset() ?: return null

        val allReadRecords = QuoteActionsManager.getReadRecords()
        return useCase.getSuppressedQuoteIds(allReadRecords)
    }

    /**
     * A null filter keeps every quote; otherwise quotes the filter mutes by id and text are
     * dropped.
     */
    private fun List<UserQuote>.filterMuted(filter: MutedTopicFilter?): List<UserQuote> {
        return if (filter == null) {
            this
        } else {
            this.filterNot { filter.isMuted(it.idQuote(), it.quote) }
        }
    }

    /**
     * Plain-text muted words are trimmed, blanks dropped, and each is quoted literally before
     * being joined into one case-insensitive whole-word regex. For example, "cat" and "a.b" become
     * \b(?:\Qcat\E|\Qa.b\E)\b. The topic snapshot filter runs afterwards, or alone when no words
     * remain.
     */
    private fun List<UserQuote>.filterByPattern(): List<UserQuote> {
        val filteredQuotes = mutableListOf<UserQuote>()
        val filter = MutedContentManager.buildSnapshotState()

        val mutedWords = MutedManager.mutedWords
        val plainTextWords = mutedWords
            .filter { MutedContentTags.isPlainText(it) }
        if (plainTextWords.isEmpty()) {
            return filterMuted(filter)
        }

        val mutedPatternWords = plainTextWords
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .joinToString("|") { Pattern.quote(it) }
            .takeIf { it.isNotEmpty() }

        if (mutedPatternWords == null) {
            return filterMuted(filter)
        }

        val pattern = Pattern.compile("\\b(?:$mutedPatternWords)\\b", Pattern.CASE_INSENSITIVE)

        for (quote in this) {
            val quoteText = when ("facts") {
                in listOf("vocabulary", "silbo") -> {
                    quote.quote
                        .replace("(n.)", "")
                        .replace("(v.)", "")
                        .replace("(adj.)", "")
                        .replace("(adv.)", "")
                }

                else -> {
                    quote.quote
                }
            }

            val matcher = pattern.matcher(quoteText)

            // A match anywhere in the text drops the quote.
            if (!matcher.find()) {
                filteredQuotes += quote
            }
        }

        return filteredQuotes.filterMuted(filter)
    }

    /**
     * Backed by the Room content database.
     */
    private fun createRepository(): LocalContentRepository = LocalContentRepository(context, RoomProvider.getContentDatabase())

    private const val TAG = "QuotesManager"

    /**
     * Wraps the text as a Quote with an empty author.
     */
    fun getMutedWord(quote: String): com.velmerel.model.Quote = com.velmerel.model.Quote(text = quote, author = "")

    /**
     * Passes the text to findQuotes unchanged, while searchWord lowercases it first.
     */
    fun searchQuotes(searchText: String): List<UserQuote> {
        return getRepository().findQuotes(searchText)
    }

    fun searchWord(word: String): List<UserQuote> {
        return getRepository().searchQuotes(word.lowercase())
    }

    /**
     * System categories are never fetched remotely. The call asks for up to 200 quotes under the
     * "minimain" label; cancellation is rethrown so the coroutine stops, and any other error
     * yields an empty list.
     */
    suspend fun fetchMinimainQuotes(categorySlug: String): List<UserQuote> {
        if (CategoryManager.isSystemCategory(categorySlug)) {
            return emptyList()
        }
        val datasource = AppContextHolder.getServices()
            .get(RemoteContentDatasource::class)
            ?.value as RemoteContentDatasource
        return try {
            datasource.fetchQuotes(listOf(categorySlug), "minimain", 200)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            emptyList()
        }
    }

    /**
     * Runs on Dispatchers.Default. A routine without categories uses the default category; if that
     * is null, the list is empty and the result is null.
     */
    suspend fun getQuoteForRoutine(routine: Routine): UserQuote? = withContext(Dispatchers.Default) {
        logDebug(TAG, "getQuote on thread " + currentThreadName())

        val categories = if (routine.categories.isEmpty()) {
            listOf(ContentManager.fetchDefaultCategory())
        } else {
            routine.categories
        }.filterNotNull()

        val loadedQuotes = ArrayList<UserQuote>()
        for (category in categories) {
            // Up to 300 filtered, shuffled quotes per category; one quote from the combined list
            // is then picked at random.
            val quotes = getCategoryQuotes(category.id, 300)
            loadedQuotes.addAll(quotes)
        }

        val quote = loadedQuotes.randomOrNull()
        if (quote != null) {
            // A text with a placeholder but no placeholder values gets a copy carrying the
            // username placeholder. listOfNotNull drops it when usernamePlaceholder returns null.
            if (quote.quote.hasPlaceholder() && quote.placeholder.isEmpty()) {
                return@withContext quote.copy(
                    placeholder = listOfNotNull(usernamePlaceholder(UserManager.getUsernameOrEmpty()))
                )
            } else {
                return@withContext quote
            }
        } else {
            return@withContext null
        }
    }

    // The calls of the older Java screens (the Java copy of this manager, left out of the build).

    @JvmStatic
    fun getQuote(breakLine: Int, quote: String, isOwnMixMode: Boolean): com.velmerel.model.Quote =
        buildQuote(breakLine, quote, isOwnMixMode)

    @JvmStatic
    fun getQuoteLink(quote: String?): String? = extractLink(quote)

    /** Drops later duplicates and keeps the order of first occurrences. */
    @JvmStatic
    fun removeDuplicates(list: List<String>): ArrayList<String> = ArrayList(LinkedHashSet(list))

    /**
     * Stored in the default shared preferences. apply writes asynchronously, so a read immediately
     * after may race the disk write but sees the in-memory value.
     */
    @JvmStatic
    fun setFirstQuote(presented: Boolean) {
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext()).edit()
            .putBoolean("pref_first_quote_com.velmerel.facts", presented).apply()
    }

    /**
     * Also written with apply to the default shared preferences.
     */
    @JvmStatic
    fun setQuoteReminderPosition(position: Int) {
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext()).edit()
            .putInt("pref_quote_reminder_positioncom.hrd.facts_", position).apply()
    }
}
