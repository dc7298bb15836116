package app.abtest

import android.content.Context
import app.json.getDefaultJsonFormat
import app.model.ABTestMapper
import app.utils.logFailure
import com.velmerel.model.ABTestRemote
import com.velmerel.model.ABTestsJson

/**
 * Carga los abtests "de fábrica", empaquetados en assets/abtests.json.
 *
 * Se usa como fallback cuando todavía no hay abtests en la caché en disco.
 */
class BundledAbTestsSource(private val context: Context) {

    /**
     * Any failure opening, decoding or mapping the asset is logged and yields an empty list rather
     * than an exception.
     */
    private fun loadBundledAbTests(): List<ABTestRemote> {
        return runCatching {
            context.assets.open("abtests.json").use { it.readBytes() }.toString(Charsets.UTF_8)
        }.mapCatching { jsonString ->
            val json = getDefaultJsonFormat()
            json.decodeFromString<ABTestsJson>(jsonString)
        }.mapCatching { abtestsJson ->
            ABTestMapper.toTestList(abtestsJson)
        }.logFailure()
            .getOrNull() ?: emptyList()
    }

    /**
     * Reads and parses the asset again on every call.
     */
    fun getAbTests(): List<ABTestRemote> {
        return loadBundledAbTests()
    }

}
