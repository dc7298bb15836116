/*
 * Turns a Quote's text and example into display strings. Part-of-speech labels are either removed
 * or replaced by a localized name in parentheses, and the target word is blanked out of the
 * example. Blanking replaces each match with underscores of the same length. It tries an exact
 * whole-word match first, then falls back to a prefix match that also covers inflected forms.
 */
package app.quotes2

import android.content.Context
import app.model.PartOfSpeech
import app.resources.StringRes
import com.velmerel.model.Quote
import com.velmerel.model.UserQuote

private val whitespaceRegex = Regex("\\s+")

/** Quita paréntesis iniciales / finales. */
internal fun String.stripParentheses(): String =
    this.trim().removePrefix("(").removeSuffix(")")

/** Quita etiquetas de tipo de palabra del texto. */
internal fun Quote.withoutWordTypes(): String {
    var t = text
    PartOfSpeech.entries.map { it.label }.forEach { t = t.replace(it, "") }
    return t.trim()
}

/** Sustituye la etiqueta del tipo de palabra por su traducción entre paréntesis (si existe). */
internal fun Quote.withWordTypeLabel(context: Context): String {
    val type = findWordType() ?: return text
    // The when has no else branch, so a new PartOfSpeech entry needs its own string resource
    // branch here.
    val label = when (type) {
        PartOfSpeech.Verb -> StringRes.verb
        PartOfSpeech.Noun -> StringRes.noun
        PartOfSpeech.Adjective -> StringRes.adjective
        PartOfSpeech.Adverb -> StringRes.adverb
    }
    val finalLabel = context.getString(label)
    // replace swaps every occurrence of the label that was found, not just the first one.
    return text.replace(type.label, "($finalLabel)")
}

/** Ejemplo sin marcas de tipo y con el objetivo "blankeado". */
internal fun Quote.exampleFor(excludedWord: String): String {
    var afterReplace = example
    PartOfSpeech.entries.map { it.label }.forEach { afterReplace = afterReplace.replace(it, "") }

    // For a form such as niño/a, the feminine is built by swapping the final o for a, giving niña.
    // Then niño, niña and the literal niño/a are blanked in that order. Any other suffix is simply
    // appended, so listo/ta gives listota.
    var result = if (excludedWord.contains("/")) {
        val parts = excludedWord.split("/", limit = 2)
        val masc = parts[0].trim()
        val fem = parts[1].trim()
        val femWord =
            if (masc.endsWith("o") && fem == "a") masc.dropLast(1) + "a" else masc + fem

        val withoutMasc = replaceWord(afterReplace, masc)
        val withoutFem = replaceWord(withoutMasc, femWord)
        replaceWord(withoutFem, excludedWord)
    } else {
        replaceWord(afterReplace, excludedWord)
    }

    result = result.trim()
    return result.removePrefix("(").removeSuffix(")")
}

private fun replaceWord(sentence: String, word: String): String {
    val exactRegex = Regex("\\b${Regex.escape(word)}\\b", RegexOption.IGNORE_CASE)
    if (exactRegex.containsMatchIn(sentence)) {
        return exactRegex.replace(sentence) { match ->
            "_".repeat(match.value.length)
        }
    }

    // Reached only when there is no exact match. Each target word may be followed by extra letters
    // or marks, so "run fast" blanks "runs fastly" as 11 underscores.
    val words = word.split(whitespaceRegex).filter { it.isNotEmpty() }
    if (words.isEmpty()) return sentence

    val pattern = buildString {
        append("\\b")
        append(words.joinToString(separator = "\\s+") { w ->
            Regex.escape(w) + "[\\p{L}\\p{M}]*"
        })
    }

    val flexibleRegex = Regex(pattern, RegexOption.IGNORE_CASE)
    return flexibleRegex.replace(sentence) { match ->
        "_".repeat(match.value.length)
    }
}

/** Intenta inferir el PartOfSpeech a partir del texto del Quote. */
internal fun Quote.findWordType(): PartOfSpeech? =
    PartOfSpeech.entries.firstOrNull { text.contains(it.label) }


/** Heurística sencilla para inferir PartOfSpeech en la cadena. */
internal fun UserQuote.wordTypeOf(): PartOfSpeech =
    PartOfSpeech.entries.firstOrNull { quote.contains(it.label) }
        ?: PartOfSpeech.Adjective
