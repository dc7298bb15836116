package ce

import api.error.fromResponse
import app.content.data.ContentApi
import com.velmerel.content.sort.CategoriesRequestBody
import com.velmerel.content.sort.ContentSortIndex
import com.velmerel.managers.AppSettings
import com.velmerel.managers.CategoryManager
import kotlinx.coroutines.runBlocking

/**
 * Fetches the categories sort index of an app for a language, blocking the calling (worker)
 * thread. Any error, a non-2xx status or an empty body included, is returned as a failure.
 */
class ContentSortLoader(private val service: ContentApi = ContentApi.create()) {

    fun load(app: String, language: String): Result<ContentSortIndex> = runCatching {
        val body = CategoriesRequestBody(
            userId = AppSettings.mixpanelDistinctId ?: "",
            selectedCategories = CategoryManager.getOwnMix().toList(),
            favorites = emptyList()
        )
        val raw = runBlocking { service.postCategories(app, language, body) }
        if (!raw.isSuccessful || raw.body() == null) {
            throw fromResponse("Remote content error (categories)", raw)
        }
        raw.body()!!
    }
}
