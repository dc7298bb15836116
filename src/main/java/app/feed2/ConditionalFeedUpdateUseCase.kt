/*
 * Adds onboarding recommendations to the feed. It runs only when the user has their own category
 * mix and remote quotes are enabled; otherwise the feed is left as it is.
 */
package app.feed2

import app.content.model.FeedSource
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.FeedManager
import recommendations.RecommendationsManager

class ConditionalFeedUpdateUseCase(
    private val feedManager: FeedManager = FeedManager,
    private val recommendationManager: RecommendationsManager = RecommendationsManager
) : BaseFeedUseCase() {
    
    suspend fun refreshFeedIfEnabled() {
        val mix = CategoryManager.getOwnMix()
        if (mix.isEmpty()) return
        
        // The mix only decides whether this runs; the request itself uses the Onboarding source
        // and does not pass the mix.
        val result = fetchRecommendations(FeedSource.Onboarding)
        
        result.onSuccess { recommendations ->
            if (recommendationManager.isRemoteQuotesEnabled()) {
                feedManager.appendQuotes(recommendations)
            }
        }
    }
}
