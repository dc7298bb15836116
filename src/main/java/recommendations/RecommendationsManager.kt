/*
 * Decides whether recommendations are used and when the recommendations worker is scheduled,
 * reading tuning values from the remote config cache and keeping a favorites counter in app
 * preferences. onFavoriteAdded bumps the counter and checks it against the remote threshold, and
 * resetFavoritesCount sets it back to zero.
 */
package recommendations

import androidx.core.content.edit
import app.abtest.cache.AbTestRemoteCache
import app.abtest.cache.RemoteConfigKey
import app.content.data.RecommendationsParams
import app.onboarding2.QuotePreviewManager
import app.utils.getAppPreferences2
import com.velmerel.content.worker.RecommendationsWorker
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.SettingsManager

object RecommendationsManager {

    private fun getRecommendedFavoritesNumber(): Int {
        return prefs().getInt("pref_recommended_favorites_number", 0)
    }

    private fun prefs() = getAppPreferences2(AppContextHolder.getContext())

    private fun isLanguageRecommended(): Boolean {
        val recommendedLanguages = AbTestRemoteCache
            .getStringForKey(RemoteConfigKey.RecommendationAvailableLanguages, "")
            .split(",")
        return recommendedLanguages.contains(SettingsManager.getLanguage())
    }

    private fun setRecommendedFavoritesNumber(value: Int) {
        prefs().edit {
            putInt("pref_recommended_favorites_number", value)
        }
    }

    fun enqueueRecommendations(sourceType: EventSource) {
        RecommendationsWorker.enqueue(AppContextHolder.getContext(), sourceType)
    }

    /**
     * Each value is read from remote config, falling back to the given default. The arguments are
     * positional: read, favorite, threshold, quotes limit, injection interval, share.
     */
    fun getQuotesBatchConfig(): RecommendationsParams {
        return RecommendationsParams(
            AbTestRemoteCache.getIntForKey(RemoteConfigKey.RecommendationReadQuotesBatchSize, 100),
            AbTestRemoteCache.getIntForKey(RemoteConfigKey.RecommendationFavoriteQuotesBatchSize, 50),
            AbTestRemoteCache.getIntForKey(RemoteConfigKey.RecommendationThreshold, 1),
            AbTestRemoteCache.getIntForKey(RemoteConfigKey.RecommendationQuotesLimit, 100),
            AbTestRemoteCache.getIntForKey(RemoteConfigKey.UserCollectionsInjectionInterval, 10),
            AbTestRemoteCache.getIntForKey(RemoteConfigKey.RecommendationShareQuotesBatchSize, 5),
        )
    }

    fun shouldUseRecommendations(): Boolean {
        // Remote quotes alone turn recommendations on, whatever the preview and language settings
        // are.
        if (isRemoteQuotesEnabled()) {
            return true
        }

        return QuotePreviewManager.isPreviewEnabled() && isLanguageRecommended()
    }

    fun isRemoteQuotesEnabled(): Boolean {
        return AbTestRemoteCache.getBooleanForKey(RemoteConfigKey.RemoteQuotesEnabled, false)
    }

    fun onFavoriteAdded() {
        // The KTX edit block uses apply by default, which updates the in-memory preferences at
        // once, so the re-read in the threshold check sees the new count.
        setRecommendedFavoritesNumber(getRecommendedFavoritesNumber() + 1)
        val config = getQuotesBatchConfig()
        // The check is strictly greater. With the default threshold of 1, the first favorite makes
        // the count 1 and nothing is queued, and the second makes it 2 and queues the worker. The
        // counter is not reset here, so every later favorite queues again until
        // resetFavoritesCount runs.
        if (getRecommendedFavoritesNumber() > config.triggerThreshold) {
            enqueueRecommendations(EventSource.DEFAULT)
        }
    }

    fun resetFavoritesCount() {
        setRecommendedFavoritesNumber(0)
    }
}
