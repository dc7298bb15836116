/*
 * Builds request bodies from locally stored user state (settings, profile, mood history,
 * favorites, read and share actions), posts them to the content API and turns the returned DTOs
 * into UserQuote lists. The recommendation and feed paths share buildRecommendationsBody,
 * serialize it through toJsonWithHeaders, then pass the response through cacheQuotes, which stores
 * metadata in metadataStore, and toUserQuotes, which converts and filters. The id-based
 * fetchQuotes sends a smaller QuotesRequestBody and does not cache metadata. Every network call
 * sends app "facts" and the language from apiLanguage.
 */
package com.velmerel.content.sources

import android.content.Context
import com.google.gson.JsonObject
import com.velmerel.managers.AppContextProvider
import com.velmerel.managers.AppIconManager
import com.velmerel.managers.AppSettings
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.MoodManager
import com.velmerel.managers.OnboardingSyncPreferences
import com.velmerel.managers.QuoteActionsManager
import com.velmerel.managers.SourceSettings
import com.velmerel.managers.ThemeManager
import com.velmerel.managers.UserProfile
import com.velmerel.model.UserQuote
import app.feed4.FactsSelector
import app.feed4.FeedResetUseCase
import app.json.SerializationConfig
import app.model.QuoteUtils
import app.profile2.GenderRepository
import app.profile2.ProfileRepository
import app.quotes2.withoutUnnamedPlaceholders
import recommendations.RecommendationsManager
import app.content.data.ContentApi
import app.content.data.ContentQuoteStore
import app.content.data.QuoteDataSource
import app.utils.createLocalizedContext
import app.utils.getNetworkCountryCode

class QuoteRepository(
    private val context: Context = AppContextProvider.getAppContext(),
    private val service: ContentApi,
    private val metadataStore: QuoteDataSource = ContentQuoteStore()
) {
    /**
     * For "mainFeed", once FeedResetUseCase reports a first reset time, read ids come from
     * FactsSelector.topReadsForFacts. Any other feed, or a main feed with no reset yet, uses the
     * latest Read actions up to count.
     */
    private fun loadFeed(feed: String, count: Int): List<String> {
        return if (feed == "mainFeed") {
            val resetUseCase = FeedResetUseCase()
            if (resetUseCase.getFirstResetAt() == null) {
                QuoteActionsManager.getActionsByType(
                    QuoteActionsManager.ActionType.Read,
                    limit = count
                )
            } else {
                FactsSelector.topReadsForFacts(resetUseCase, limit = count)
            }
        } else {
            QuoteActionsManager.getActionsByType(
                QuoteActionsManager.ActionType.Read,
                limit = count
            )
        }
    }

    private fun buildRecommendationsBody(
        feed: String,
        originIds: List<String> = emptyList()
    ): RecommendationsRequestBody {
        // This config supplies the limits for read, liked and shared ids and the number of quotes
        // requested.
        val recsConfig = RecommendationsManager.getQuotesBatchConfig()
        val profile = ProfileRepository.loadProfile()
        // Intention titles are resolved through a context localized with "en", so they are sent in
        // English whatever the app language is.
        val locale = context.createLocalizedContext("en")

        // Absent optional values are sent as empty strings or lists, never null. Tags are
        // deduplicated and prefixed, so id 7 becomes "tag_7". Mood notes are flattened across the
        // whole history and cut to the first 10. Favorites are reversed before take, so a limit of
        // 3 sends the last three in stored order.
        return RecommendationsRequestBody(
            userId = AppSettings.getMixpanelDistinctId() ?: "",
            countryCode = context.getNetworkCountryCode(),
            list = feed,
            tagFilters = AppSettings.getTags().distinct().map { "tag_${it.id}" },
            appSource = SourceSettings.getSource(),
            mood = MoodManager.getCurrentMood()?.mood ?: "",
            reasons = MoodManager.getCurrentMood()?.reasons ?: emptyList(),
            userMoodInput = MoodManager.getHistory()
                .flatMap { it.verified().notes }
                .take(10)
                .map { UserMoodInputRequestBody.fromNotes(it) },
            age = profile.age?.apiValue ?: "",
            originIds = originIds,
            gender = GenderRepository.getSavedGender() ?: "",
            icon = AppIconManager.getSelectedIconName() ?: "",
            theme = ThemeManager.getSavedTheme().id,
            birthChartResult = profile.zodiacSign?.apiValue ?: "",
            religious = profile.religious?.apiValue ?: "",
            relationship = profile.relationship?.apiValue ?: "",
            faveCategories = profile.familiarity?.apiValue ?: "",
            challenge = profile.challenge?.apiValue ?: "",
            intentions = profile.intention.map { locale.getString(it.titleRes) },
            username = UserProfile.getStoredUsername().orEmpty(),
            readQuotes = loadFeed(feed, recsConfig.getUserReadCount()),
            likedQuotes = FavoritesManager.getFavorites().reversed().take(recsConfig.getUserLikesCount())
                .map { it.id },
            sharedQuotes = QuoteActionsManager.getActionsByType(
                QuoteActionsManager.ActionType.Share,
                limit = recsConfig.getUserSharesCount()
            ),
            quoteNumberRequested = recsConfig.getQuoteNumberRequested()
        )
    }

    /**
     * Saves id-to-metadata pairs and returns the same list unchanged, so it can sit between the
     * response and toUserQuotes.
     */
    private fun cacheQuotes(quotes: List<RemoteQuoteDto>): List<RemoteQuoteDto> {
        val meta = quotes.map { d -> d.id to d.metadata }
        metadataStore.saveQuotes(meta)
        return quotes
    }

    /**
     * Placeholders are dropped after conversion, so the result can be shorter than the response.
     */
    private fun toUserQuotes(quotes: List<RemoteQuoteDto>): List<UserQuote> {
        return quotes.asSequence()
            .map { it.toUserQuote() }
            .withoutUnnamedPlaceholders()
            .toList()
    }

    /**
     * Requests quotes by explicit ids. Read and liked history are each capped at 500 ids, and the
     * returned quotes are not passed to metadataStore.
     */
    suspend fun fetchQuotes(
        ids: List<String>,
        listName: String,
        size: Int
    ): List<UserQuote> {
        val body = QuotesRequestBody(
            userId = AppSettings.getMixpanelDistinctId() ?: "",
            language = apiLanguage(),
            quotesIds = ids,
            quoteNumberRequested = size,
            list = listName,
            gender = GenderRepository.getSavedGender() ?: "",
            countryCode = context.getNetworkCountryCode(),
            tagFilters = AppSettings.getTags().distinct().map { "tag_${it.id}" },
            readQuotes = QuoteActionsManager
                .loadReadQuotes(500)
                .map { it.id },
            likedQuotes = FavoritesManager.getFavorites().reversed().take(500).map { it.id }
        )
        // apiLanguage is evaluated again for the query, separately from the value placed in the
        // body.
        val response = service.postQuotes(
            app = "facts",
            language = apiLanguage(),
            body = body
        )
        return toUserQuotes(response.quotes)
    }

    suspend fun fetchRecommendations(
        originIds: List<String>,
        feed: String
    ): List<UserQuote> {
        // originIds are the quotes the recommendations are based on, and feed names the list in
        // the body.
        val body = buildRecommendationsBody(feed, originIds)
        val language = apiLanguage()
        val response = service.postQuoteRecommendations(
            app = "facts",
            language = language,
            body = body.toJsonWithHeaders()
        )
        return toUserQuotes(cacheQuotes(response.quotes))
    }

    /** The onboarding feed; the same request as [fetchFeed] with its default list. */
    suspend fun fetchQuotes(): List<UserQuote> = fetchFeed()

    /**
     * Whatever feed name is given, this always posts to the onboarding endpoint, and only the
     * body's list field changes.
     */
    suspend fun fetchFeed(feed: String = "onboarding"): List<UserQuote> {
        val body = buildRecommendationsBody(feed)
        val language = apiLanguage()
        val response = service.postOnboardingQuotes(
            app = "facts",
            language = language,
            body = body.toJsonWithHeaders()
        )
        return toUserQuotes(cacheQuotes(response.quotes))
    }

    private fun RemoteQuoteDto.toUserQuote(): UserQuote = QuoteUtils.toUserQuote(this)

    // Adds the synced onboarding fields that the body does not already carry.
    private fun RecommendationsRequestBody.toJsonWithHeaders(): JsonObject {
        // The body is serialized with the shared Gson config before the synced fields are merged
        // in.
        val json = SerializationConfig.gson.toJsonTree(this).asJsonObject

        // A synced value is added only when the body has no property of that key, so fields
        // already serialized from the body take precedence.
        OnboardingSyncPreferences.getSyncedFieldValues().forEach { (key, value) ->
            if (!json.has(key)) {
                json.addProperty(key, value)
            }
        }
        return json
    }

    /**
     * apiLanguage turns "zh_rtw" into "zh-tw" and passes any other code, such as "fr", through
     * unchanged. The default argument is read from AppSettings on every call.
     */
    companion object {
        // Maps the app's language code to the one the content API expects.
        fun apiLanguage(language: String = AppSettings.getLanguage()): String =
            if (language == "zh_rtw") "zh-tw" else language
    }
}
