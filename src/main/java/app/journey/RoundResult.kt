/*
 * Classifies a round as passed or failed by its mistakes, each result carrying a stored key and an
 * outcome label.
 */
package app.journey

enum class RoundResult(val key: String, val outcome: String) {
    Passed("passed", "success"),
    Failed("failed", "failure");

    companion object {
        /** A round fails once [mistakes] reach [allowed]. */
        fun of(mistakes: Int, allowed: Int): RoundResult {
            // With 3 allowed, 3 mistakes fail and 2 pass.
            if (mistakes >= allowed) {
                return Failed
            }
            return Passed
        }
    }
}
