package fonts

import android.content.Context

/** Prepares quote and author text for drawing with a theme font. */
object TextFormatter {

    fun format(text: String, fontId: String, context: Context, policy: FontSubstitutionPolicy): String =
        if (policy.appliesTo(fontId)) policy.substitute(text) else text

    /** The author line: "— Author", with the same substitutions as the quote; blank gives "". */
    fun formatAuthor(author: String, fontId: String, context: Context): String {
        val name = author.trim()
        if (name.isEmpty()) return ""
        return format("— $name", fontId, context, FontSubstitutionPolicy())
    }
}
