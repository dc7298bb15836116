package feed

import app.lanbetec.FeedResult

/**
 * The recommended feed: the user's mix loaded and mixed with recommendations as one section.
 */
class RecommendationsLoader(
    private val sectionsLoader: FeedSectionsLoader = FeedSectionsLoader()
) {
    suspend fun load(): FeedResult = FeedResult().merge(sectionsLoader.loadFeedSections())
}
