/*
 * Assembles the sectioned feed. It builds content sources from the user's category mix, loads them
 * through a repository, drops muted items, and mixes the rest using recent reads. It then appends
 * one shuffled personal-category quote after each batch. The title is the category name for a
 * one-category mix, otherwise the localized default.
 */
package feed

import app.lanbetec.DayStatus
import app.resources.StringRes
import app.utils.toLocaleContext
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.QuoteActionsManager
import com.velmerel.managers.QuotesManager
import content.repository.CachedContentRepository
import content.repository.ContentRepository
import recommendations.RecommendationsManager
import app.content.model.FeedSource
import app.feed4.ContentMixer

class FeedSectionsLoader(
    private val contentRepository: ContentRepository = CachedContentRepository(),
    private val recommendationsManager: RecommendationsManager = RecommendationsManager
) {

    // fetch and mix feed sections with recommendations for the user's category mix
    suspend fun loadFeedSections(): DayStatus {
        val ownMixCategories = CategoryManager.getOwnMix()

        val sources = mutableListOf<FeedSource>()

        // A mix made only of "quotes" also gets the onboarding source, placed before the main feed
        // source.
        if (ownMixCategories.size == 1 && ownMixCategories.single() == "quotes") {
            sources.add(FeedSource.Onboarding)
        }

        sources.add(FeedSource.MainFeed(ownMixCategories))

        val allContents = contentRepository.loadAllContent(sources.toTypedArray())

        val filtered = QuotesManager.filterMuted(allContents)

        // When muting leaves nothing, an empty DayStatus is returned before any mixing or title
        // lookup.
        if (filtered.isEmpty()) {
            return DayStatus.empty()
        }

        val lastAuthorIds = QuoteActionsManager.getRecentReads()
        val mixed = ContentMixer().mixCandidates(filtered, lastAuthorIds)

        val personalCategories = ownMixCategories.filter { CategoryManager.isPersonalCategory(it) }
        val personalQuotes = personalCategories.flatMap { QuotesManager.getCategoryQuotes(it) }.shuffled()

        // Take an interval of 3, with seven mixed items a to g and two personal quotes p0 and p1.
        // This gives [a,b,c,p0], [d,e,f,p1] and [g], and any further personal quotes are dropped.
        // chunked throws unless the interval is positive.
        val config = recommendationsManager.getQuotesBatchConfig()
        // one personal quote is appended after each batch while they last
        val batches = mixed.chunked(config.collectionInjectionInterval).mapIndexed { i, batch ->
            batch + listOfNotNull(personalQuotes.getOrNull(i))
        }

        val resultList = batches.flatten()

        val context = toLocaleContext(AppContextHolder.getAppContext())
        val defaultTitle = context.getString(StringRes.feed_default_title)
        val title = if (ownMixCategories.size == 1) {
            ContentManager.getCategoryName(ownMixCategories.first())
        } else {
            defaultTitle
        }

        return DayStatus(resultList, title)
    }
}
