/*
 * Keeps text layout results under caller-chosen keys and reports whether any stored result passes
 * LineBreakPolicy.canBreakAt; storing under an equal key replaces the earlier result.
 */
package app.view.components

import app.canvas.LineBreakPolicy
import androidx.compose.ui.text.TextLayoutResult

class PendingResultCache {
    private val resultsByKey: MutableMap<Any, TextLayoutResult> = HashMap()

    fun hasMatchingResult(): Boolean {
        val results = resultsByKey.values
        // An empty cache reports false, so nothing counts as overflowing until a result has been
        // stored.
        if (results.isEmpty()) return false
        return results.any { result ->
            LineBreakPolicy.canBreakAt(result.layoutInput.text.text, result.lineCount, result::getLineStart)
        }
    }

    /** Whether the text laid out at this scale wraps badly (see [hasMatchingResult]). */
    fun isOverflowing(): Boolean = hasMatchingResult()

    fun removeResult(key: Any) {
        resultsByKey.remove(key)
    }

    fun putResult(key: Any, result: TextLayoutResult) {
        resultsByKey[key] = result
    }
}
