/*
 * Reads the bundled update policy JSON from the app's assets and decodes it with the shared JSON
 * format.
 */
package app.update2

import android.content.Context
import app.json.getDefaultJsonFormat
import app.utils.logFailure
import com.velmerel.model.InAppUpdateJson

/**
 * Lectura síncrona del asset `inappupdate.json` empaquetado con la app.
 */
class AssetAppUpdatesDatasource(
    private val context: Context,
) {
    fun loadBundled(): InAppUpdateJson? = readAsset("inappupdate.json")

    private fun readAsset(fileName: String): InAppUpdateJson? {
        // A missing asset or malformed JSON is logged and turned into null, so the caller falls
        // through to its next source.
        return runCatching {
            val jsonString = context.assets.open(fileName).use { it.readBytes() }.decodeToString()
            getDefaultJsonFormat().decodeFromString(InAppUpdateJson.serializer(), jsonString)
        }.logFailure().getOrNull()
    }
}
