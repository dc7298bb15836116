/*
 * Reads the bundled parameters.json asset and decodes it into RemoteParameters, falling back to
 * defaults.
 */
package app.parameters.source

import android.content.Context
import app.json.defaultJsonFormat
import app.utils.logFailure
import com.velmerel.abtest.parameters.RemoteParameters
import com.velmerel.managers.AppContextHolder

class AssetParametersLoader(private val context: Context = AppContextHolder.getContext()) {

    /**
     * A missing asset, read error or bad JSON is passed to logFailure and replaced by
     * RemoteParameters.createDefault(), so load returns a value instead of throwing.
     */
    fun load(): RemoteParameters =
        runCatching {
            // use closes the reader after the whole text is read.
            val text = context.assets.open(BOOTSTRAP_ASSET_PATH).bufferedReader().use { it.readText() }
            defaultJsonFormat.decodeFromString(RemoteParameters.serializer(), text)
        }.logFailure().getOrNull() ?: RemoteParameters.createDefault()

    private companion object {
        const val BOOTSTRAP_ASSET_PATH = "parameters.json"
    }
}
