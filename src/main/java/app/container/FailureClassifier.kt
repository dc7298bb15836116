package app.container

import java.io.FileNotFoundException
import java.io.IOException

/**
 * Maps an install [Throwable] onto a closed, low-cardinality `error` label.
 *
 * The throwable's message is never interpolated into the result.
 */
internal object FailureClassifier {

    /** The step that failed, used when the throwable itself gives no better signal. */
    enum class Phase { DECODE, COPY, EXPORT, SWAP }

    fun classify(phase: Phase, error: Throwable): String {
        // The decoder already carries a closed reason.
        (error as? ContainerDecoder.ContainerException)?.let { return it.reason.label }

        // Disk exhaustion is reported the same way in every phase.
        if (error.chainOf().any(::isDiskFull)) return "disk"

        return when (phase) {
            // Only the top-level throwable is tested for FileNotFoundException, which is what a
            // missing asset raises on open.
            Phase.DECODE -> if ((error as? FileNotFoundException) != null) "asset_missing" else "other"
            Phase.COPY -> if ((error as? FileNotFoundException) != null) "asset_missing" else "other"
            Phase.EXPORT -> "export"
            Phase.SWAP -> "swap"
        }
    }

    /** Walk the `Throwable.cause` links, starting with this throwable. */
    private fun Throwable.chainOf(): Sequence<Throwable> =
        generateSequence(this) { causeOf(it) }

    private fun causeOf(it: Throwable): Throwable? = it.cause

    private fun isDiskFull(e: Throwable): Boolean {
        val message = e.message.orEmpty()
        // ENOSPC text counts only on an IOException, whereas the SQLite full-database messages
        // count on any throwable type.
        return (e is IOException && (message.contains("ENOSPC") || message.contains("No space left", ignoreCase = true))) ||
            message.contains("SQLITE_FULL") ||
            message.contains("database or disk is full", ignoreCase = true)
    }
}
