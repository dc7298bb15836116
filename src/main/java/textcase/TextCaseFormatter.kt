package textcase

import app.model.TextCase

/** Applies a theme's capitalization to a quote; no case set leaves the text as it is. */
object TextCaseFormatter {

    fun format(text: String, textCase: TextCase?): String = when (textCase) {
        TextCase.lowercase -> text.lowercase()
        TextCase.uppercase -> text.uppercase()
        // Only the first character is upper-cased; the rest keeps its case.
        TextCase.capitalized -> text.replaceFirstChar(Char::uppercase)
        null -> text
    }
}
