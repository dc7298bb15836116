package com.velmerel.model

import android.content.Context
import androidx.annotation.Keep
import app.model.PartOfSpeech
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A quote ready to show: its text and author, an optional link and date, and for vocabulary
 * content the word with its part of speech, definition and example.
 */
@Keep
class Quote(
    var text: String = "",
    var author: String? = "",
) : Serializable {
    var id: String = ""
    var link: String = ""
    var date: String = ""
    var word: String = ""
    var partOfSpeech: String = ""
    var definition: String = ""
    var example: String = ""

    /** [date] read as a date ("EEE, d MMMM yyyy", as quotes are stored); null when missing or unreadable. */
    val dateObject: Date?
        get() = date.takeIf { it.isNotBlank() }?.let { value ->
            listOf(Locale.getDefault(), Locale.ENGLISH).firstNotNullOfOrNull { locale ->
                runCatching { SimpleDateFormat("EEE, d MMMM yyyy", locale).parse(value) }.getOrNull()
            }
        }

    /** The word's part of speech, read from its label ("(v.)", "(n.)", ...) or name; null if unknown. */
    fun getPartOfSpeech(context: Context): PartOfSpeech? =
        PartOfSpeech.values().firstOrNull {
            it.label.equals(partOfSpeech.trim(), ignoreCase = true) || it.name.equals(partOfSpeech.trim(), ignoreCase = true)
        }

    /** The word's definition; the quote text when no separate definition is stored. */
    fun getDefinition(context: Context): String = definition.ifEmpty { text }

    override fun toString(): String = if (author.isNullOrEmpty()) text else "$text\n$author"

    companion object {
        private const val serialVersionUID = 1L
    }
}
