/*
 * Fetches content for a feed source from a remote datasource, writes the result into a local sync
 * repository, and returns what that local store then holds for the source. loadContent chains
 * fetch, then save or status sync, then read-back. loadAllContent reads only the local store and
 * makes no network call.
 */
package content.repository

import app.content.data.ContentSyncRepository
import app.content.model.FeedSource
import app.content.model.toKey
import app.quotes2.withoutUnnamedPlaceholders
import app.utils.logFailure
import com.velmerel.content.sources.RemoteContentDatasource
import com.velmerel.managers.AppContextHolder
import kotlin.coroutines.cancellation.CancellationException

class CachedContentRepository(
    private val cacheContentDatasource: ContentSyncRepository = ContentSyncRepository(),
    private val contentService: RemoteContentDatasource =
        AppContextHolder.services[RemoteContentDatasource::class]?.value as RemoteContentDatasource
) : FeedRepository {

    /**
     * Onboarding sources use fetchQuotes and ignore categories and key. Every other source passes
     * both to fetchRecommendations.
     */
    private suspend fun loadWithCache(source: FeedSource): List<Content> {
        val (categories, key) = source.categories to source.toKey()

        return when (source) {
            is FeedSource.Onboarding -> {
                contentService.fetchQuotes()
            }

            else -> {
                contentService.fetchRecommendations(categories, key)
            }
        }

    }

    override suspend fun loadContent(source: FeedSource): List<Content> {
        // Any failure while fetching, storing or reading back is logged and yields an empty list,
        // so callers get no exception other than cancellation, which is passed on.
        return runCatching {
            loadWithCache(source)
        }.mapCatching { quotes ->
            if (source is FeedSource.MainFeed) {
                // Loading the main feed also syncs the onboarding status before this source's own
                // result is handled.
                cacheContentDatasource.syncContentStatus(FeedSource.Onboarding)
            }

            when {
                // An empty fetch only syncs status instead of saving. In both cases, the list
                // returned comes from the cache read below, not from the fetch.
                quotes.isEmpty() -> cacheContentDatasource.syncContentStatus(source)
                else -> cacheContentDatasource.saveQuotes(source, quotes)
            }
        }.mapCatching {
            cacheContentDatasource.getUserQuotes(source)
        }.onFailure { if (it is CancellationException) throw it }
            .logFailure().getOrElse { emptyList() }
    }

    /**
     * Concatenates cached content in the order of the sources array, keeping duplicates. An empty
     * array gives an empty list.
     */
    override suspend fun loadAllContent(sources: Array<FeedSource>): List<Content> {
        val fastQuotes = mutableListOf<Content>()
        sources.forEach { category ->
            fastQuotes.addAll(cacheContentDatasource.getUserQuotes(category))
        }

        return fastQuotes.asSequence().withoutUnnamedPlaceholders().toList()
    }

}
