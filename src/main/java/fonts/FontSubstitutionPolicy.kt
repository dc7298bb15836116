package fonts

/**
 * Characters that decorative theme fonts often lack, with the plain character drawn in their
 * place: typographic quotes and apostrophes, dashes and the ellipsis.
 */
class FontSubstitutionPolicy(
    private val substitutions: Map<Char, String> = mapOf(
        '\u2018' to "'", '\u2019' to "'", '\u201C' to "\"", '\u201D' to "\"",
        '\u2013' to "-", '\u2014' to "-", '\u2026' to "...",
    ),
    /** Fonts known to draw every character, left untouched (e.g. the default sans fonts). */
    private val completeFonts: Set<String> = setOf("", "poppins_medium", "plusjakartasans-medium", "roboto"),
) {

    fun appliesTo(fontId: String): Boolean = fontId.lowercase() !in completeFonts

    fun substitute(text: String): String = buildString(text.length) {
        text.forEach { c -> append(substitutions[c] ?: c) }
    }
}
