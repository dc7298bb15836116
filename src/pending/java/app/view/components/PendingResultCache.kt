package app.view.components

import app.canvas.LineBreakPolicy
import w2.p0_2

class PendingResultCache {
    private val resultsByKey: MutableMap<Any, p0_2> = HashMap()

    /**
     * True when at least one stored result passes the break check. An empty cache gives false.
     */
    fun hasMatchingResult(): Boolean {
        val results = resultsByKey.values
        if (results.isEmpty()) return false
        return results.any { result ->
            LineBreakPolicy.canBreakAt(result.l().j().k(), result.n(), result::u)
        }
    }

    fun removeResult(key: Any) {
        resultsByKey.remove(key)
    }

    /**
     * A repeated key replaces the earlier result.
     */
    fun putResult(key: Any, result: p0_2) {
        resultsByKey[key] = result
    }
}
