/*
 * Parses intensity words into levels: low gives small, high gives large, and unknown text gives
 * none.
 */
package app.model

enum class IntensityLevel {
    none,
    small,
    medium,
    large;

    companion object LevelParser {
        fun parse(value: String) = when (value) {
            "medium" -> medium
            "high" -> large
            "low" -> small
            "none" -> none
            else -> none
        }
    }
}
