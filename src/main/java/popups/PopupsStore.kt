package popups

import android.content.Context
import api.error.fromResponse
import app.content.data.ContentApi
import app.profile2.GenderRepository
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.velmerel.content.sources.QuoteRepository
import com.velmerel.managers.SettingsManager
import com.velmerel.model.Popup
import com.velmerel.popups.PopupsRequestBody
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The remote popups: fetched for this user by the popups worker and kept on disk under
 * [localFileName], so [popups] is the list of the last successful fetch (empty before one).
 */
class PopupsStore(
    private val localFileName: String,
    private val context: Context,
    private val service: ContentApi,
) {

    private fun cacheFile(): File = File(context.filesDir, localFileName)

    val popups: List<Popup>
        get() = cacheFile().takeIf { it.exists() }?.let { parsePopups(it.readText()) }.orEmpty()

    /** Fetches the popups for this user and replaces the cached list; throws on a failed response. */
    suspend fun fetchPopups() {
        val body = PopupsRequestBody(
            userGender = GenderRepository.getSavedGender().orEmpty(),
            userCountry = Locale.getDefault().country,
            userId = SettingsManager.getUniqueUserId().orEmpty(),
        )
        val response = service.postPopups("facts", QuoteRepository.apiLanguage(), body)
        if (!response.isSuccessful || response.body() == null) {
            throw fromResponse("Remote content error (popups)", response)
        }
        withContext(Dispatchers.IO) {
            cacheFile().parentFile?.mkdirs()
            cacheFile().writeText(Gson().toJson(response.body()))
        }
    }
}

/** The popups are looked up under this name. */
typealias RemotePopupsDatasource = PopupsStore

/** The popups bundled with the app, used when no remote popups were fetched. */
class LocalPopupsDatasource(private val context: Context) {

    fun getList(): List<Popup> =
        runCatching { context.assets.open("popups/popups.json").use { it.readBytes().decodeToString() } }
            .map(::parsePopups)
            .getOrElse { emptyList() }
}

/** A popups document is either a list of popups or an object holding them under "popups". */
internal fun parsePopups(json: String): List<Popup> = runCatching {
    val root: JsonElement = JsonParser.parseString(json)
    val list = if (root.isJsonArray) root.asJsonArray else root.asJsonObject.getAsJsonArray("popups")
    list.map { Gson().fromJson(it, Popup::class.java) }
}.getOrElse { emptyList() }
