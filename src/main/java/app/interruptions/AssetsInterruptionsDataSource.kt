package app.interruptions

import android.content.Context
import app.json.getDefaultJsonFormat
import app.utils.logFailure
import com.velmerel.interruptions.model.Interruption
import com.velmerel.interruptions.model.InterruptionsJson

/**
 * Provides interruptions bundled with the APK in assets/interruptions.json.
 * Used as a fallback when no server-synced data exists on disk yet.
 */
class AssetsInterruptionsDataSource(
    private val context: Context
) {

    fun loadInterruptions(): List<Interruption> {
        return parseAssetFile("interruptions.json")
    }

    /**
     * Any failure (missing asset, unreadable bytes, bad JSON) is logged and turned into an empty
     * list. Entries the mapper returns null for are dropped rather than failing the whole file.
     */
    private fun parseAssetFile(fileName: String): List<Interruption> {
        return runCatching {
            context.assets.open(fileName).use { it.readBytes() }.decodeToString()
        }.mapCatching { content ->
            getDefaultJsonFormat().decodeFromString<InterruptionsJson>(content)
        }.map { dto ->
            dto.appInterruptions.mapNotNull { Interruption.from(it) }
        }.logFailure()
            .getOrElse { emptyList() }
    }
}
