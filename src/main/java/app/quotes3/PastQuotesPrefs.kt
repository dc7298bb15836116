/*
 * Keeps a history of past quotes as a JSON string list under one SharedPreferences key, capped at
 * 100 entries. save reads the whole list through load, appends, trims and rewrites it. load parses
 * each string into an optional date before " %% " and the text after it, and turns a *[name]*
 * marker into a *name* placeholder.
 */
package app.quotes3

import android.content.SharedPreferences
import androidx.core.content.edit
import app.quotes2.hasPlaceholder
import app.utils.DateUtils
import app.utils.parseStringList
import app.utils.putListAsJson
import com.velmerel.managers.LanguageManager
import com.velmerel.model.Placeholder
import com.velmerel.model.UserQuote

class PastQuotesPrefs(
    private val preferences: SharedPreferences
) {
    private val prefKey = "pref_past_quotescom.hrd.facts_"

    fun save(quote: UserQuote) {
        val quotes = load().toMutableList()
        // The duplicate check uses UserQuote equality against the loaded entries, made before the
        // new date is applied.
        if (quote in quotes) return
        quotes.add(quote.withNewDate())
        // Removing index 0 drops the earliest appended entry, so one save never leaves more than
        // 100.
        if (quotes.size > 100) {
            quotes.removeAt(0)
        }
        preferences.edit {
            putListAsJson(prefKey, quotes.map { it.toLegacyFormat() })
        }
    }

    fun load(): List<UserQuote> {
        val quotes = mutableListOf<UserQuote>()
        parseStringList(preferences.getString(prefKey, null)).forEach { stored ->
            val metaPattern = Regex("(\\*\\[|]\\*)")
            val namePattern = Regex("\\*\\[(.*?)]\\*")
            // A string without " %% " has no date, and its whole text is the quote. With several
            // separators the date is the first piece, the text is the last, and the pieces between
            // are ignored.
            val parts = stored.split(" %% ")
            val date = if (parts.size > 1) {
                DateUtils.parseDate(
                    parts.first(),
                    LanguageManager.getLocales(),
                    "EEE, d MMMM yyyy"
                )
            } else {
                null
            }
            val text = parts.last()
            // "Hi *[friend]*!" gives placeholderValue "*[friend]*", quote "Hi *name*!" and name
            // "friend". Every occurrence of that exact marker is replaced, but a marker with a
            // different name stays in the text.
            val userQuote = if (namePattern.containsMatchIn(text)) {
                val placeholderValue = namePattern.find(text)?.value.orEmpty()
                val quoteText = text.replace(placeholderValue, "*name*")
                val name = metaPattern.replace(placeholderValue, "")
                // A missing or unparsed date is stored as 0L.
                UserQuote(
                    quote = quoteText,
                    placeholder = listOf(Placeholder("*name*", name)),
                    date = date?.time ?: 0L
                )
            } else if (text.hasPlaceholder()) {
                val name = ""
                val placeholders = if (name.isNotEmpty()) {
                    listOf(Placeholder("*name*", name))
                } else {
                    emptyList()
                }
                UserQuote(
                    quote = text,
                    placeholder = placeholders,
                    date = date?.time ?: 0L
                )
            } else {
                UserQuote(
                    quote = text,
                    date = date?.time ?: 0L
                )
            }
            quotes.add(userQuote)
        }
        return quotes
    }
}
