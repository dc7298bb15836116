/*
 * Fetches the sorted category index for "facts" content from the remote API, but only after the
 * configured refresh interval has passed since the last successful fetch. The request carries the
 * user id, the user's own category mix and recent favorites. Response headers feed A/B overrides,
 * the body is logged as JSON, and each success stamps the update time that gates the next call.
 */
package app.categories

import api.error.fromResponse
import app.abtest.cache.AbTestRemoteCache
import app.abtest.cache.RemoteConfigKey
import app.content.data.ContentApi
import app.json.SerializationConfig
import app.utils.logDebug
import app.utils.logFailure
import app.utils.nowDateTime
import com.velmerel.content.sort.CategoriesRequestBody
import com.velmerel.content.sort.ContentSortIndex
import com.velmerel.content.sources.QuoteRepository
import com.velmerel.managers.ABTestManager
import com.velmerel.managers.AppSettings
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.FavoritesManager
import expiry.ExpiryChecker

class CategoriesRepository(private val service: ContentApi) {

    /**
     * The 5 below is the fallback when the remote key has no value. Favorites are sent as the
     * final five entries in reverse order, so ids a to g give g, f, e, d, c.
     */
    suspend fun fetchCategories(): Result<ContentSortIndex> {
        // Control de expiración
        val updateTimeCategories = AbTestRemoteCache.getIntForKey(
            RemoteConfigKey.CategoriesUpdateTime, 5
        ).toLong()
        val prevTimestamp = AppSettings.categoriesLastUpdate
        // If the stored timestamp is still fresh, no request is made and the result is a failure
        // carrying CategoriesCacheValidException.
        if (!ExpiryChecker().shouldFetch(updateTimeCategories, prevTimestamp)) {
            return Result.failure(CategoriesCacheValidException())
        }
        // 1) uuid real (si no existe, fallback vacío)
        val uuid = AppSettings.mixpanelDistinctId ?: ""

        // 2) últimos 5 favoritos (IDs), en orden inverso
        val favs = FavoritesManager.getFavorites()
            .takeLast(5)
            .asReversed()
            .map { it.id }

        // 3) ownMix
        val ownMix = CategoryManager.getOwnMix().toList()

        // 4) cuerpo de la petición
        val body = CategoriesRequestBody(userId = uuid, selectedCategories = ownMix, favorites = favs)

        // Network errors and the response error thrown below both become Result.failure, which
        // logFailure records.
        return kotlin.runCatching {

            val language = QuoteRepository.apiLanguage()
            // 5) llamada

            val raw = service.postCategories("facts", language, body)
            if (!raw.isSuccessful || raw.body() == null) {
                throw fromResponse("Remote content error (categories)", raw)
            }
            ABTestManager.applyHeaderOverrides(raw.headers())


            val responseBody = raw.body()!!
            val gsonForThisLog = SerializationConfig.titleGson
            val json = gsonForThisLog.toJson(responseBody)

            logDebug(
                "RemoteCategories",
                "Full JSON response from endpoint:\n$json"
            )

            // Only this success path updates categoriesLastUpdate. Any failure leaves the old
            // timestamp in place.
            responseBody
        }.onSuccess {
            // Marca timestamp cada vez que hemos obtenido categorías correctamente
            AppSettings.categoriesLastUpdate = nowDateTime()
        }.logFailure()
    }
}
