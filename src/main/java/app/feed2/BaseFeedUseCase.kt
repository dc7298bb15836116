/*
 * Shared base for the feed use cases. It loads content for a feed source through a repository,
 * removes muted quotes, and turns an empty result into a failure, so subclasses only ever act on
 * non-empty lists.
 */
package app.feed2

import app.content.data.ContentSyncRepository
import app.content.model.FeedSource
import com.velmerel.model.UserQuote
import com.velmerel.content.sources.RemoteContentDatasource
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.QuotesManager
import content.repository.CachedContentRepository
import content.repository.ContentRepository

/**
 * RemoteContentDatasource must be registered in AppContextHolder before a subclass is built with
 * the default repository, because a missing entry makes the cast throw.
 */
abstract class BaseFeedUseCase(
    private val repository: ContentRepository = CachedContentRepository(
        ContentSyncRepository(),
        AppContextHolder.dependencies()[RemoteContentDatasource::class]?.value as RemoteContentDatasource
    )
) {

    protected suspend fun fetchRecommendations(
        feedSource: FeedSource
    ): Result<List<UserQuote>> {
        val recommendations = repository.loadContent(feedSource)
        val filtered = QuotesManager.filterMuted(recommendations)
        // Nothing left after filtering counts as a failure
        return if (filtered.isEmpty()) {
            // The exception carries no message, and both subclasses simply do nothing on failure.
            Result.failure(Exception())
        } else {
            Result.success(filtered)
        }
    }
}
