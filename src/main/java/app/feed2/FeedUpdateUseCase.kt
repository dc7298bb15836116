/*
 * Appends recommendations built from the user's own category mix to the feed, and does nothing
 * when the mix is empty or filtering leaves no quotes.
 */
package app.feed2

import app.content.model.FeedSource
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.FeedManager
import recommendations.RecommendationsManager

class FeedUpdateUseCase(
    private val feedManager: FeedManager = FeedManager,
    private val recommendationManager: RecommendationsManager = RecommendationsManager
) : BaseFeedUseCase() {
    
    suspend fun refreshFeed() {
        val mix = CategoryManager.getOwnMix()
        if (mix.isEmpty()) return
        
        // Unlike ConditionalFeedUpdateUseCase, this passes the mix itself as the feed source.
        val result = fetchRecommendations(FeedSource.MainFeed(mix))
        
        result.onSuccess { recommendations ->
            recommendationManager.resetFavoritesCount()
            feedManager.appendQuotes(recommendations)
        }
    }
}
