/*
 * Stores user quotes as a JSON list of strings under a single SharedPreferences key and rebuilds
 * UserQuote objects from that list. saveQuote appends to the list, loadQuotes parses each entry,
 * and clear removes the key.
 */
package app.quotes4

import android.content.SharedPreferences
import androidx.core.content.edit
import app.quotes2.hasPlaceholder
import app.utils.DateUtils
import app.utils.PreferencesUtils
import app.utils.parseStringList
import com.velmerel.managers.LanguageManager
import com.velmerel.model.Placeholder
import com.velmerel.model.UserQuote

class UserQuotePrefs(
    private val preferences: SharedPreferences
) {

    private val key: String = "pref_quotescom.hrd.facts_"

    fun saveQuote(userQuote: UserQuote) {
        val quotes = loadQuotes()

        // Duplicates are checked against parsed UserQuote objects, but the append adds only the
        // quote text to the raw string list, with no date part.
        if(userQuote !in quotes) {
            preferences.edit {
                PreferencesUtils.putListAsJson(this, key, parseStringList(preferences.getString(key, null)).plus(userQuote.quote))
            }
        }
    }

    fun clear() {
        preferences.edit {
            remove(key)
        }
    }

    fun loadQuotes(): List<UserQuote> {
        val json = preferences.getString(key, null)

        val favorites = parseStringList(json)

        // An entry may look like "date %% text". The part before the separator is parsed as the
        // date and the last part is the quote; a missing or unparsed date becomes 0.
        return favorites.map { item ->
            val regex = "(\\*\\[|]\\*)".toRegex()
            val regexQuote = "\\*\\[(.*?)]\\*".toRegex()
            val parts = item.split(" %% ")
            val date = if (parts.size > 1) {
                DateUtils.parseDate(parts.first(), LanguageManager.getLocales(), "EEE, d MMMM yyyy")
            } else null

            val quote = parts.last()
            // The first *[...]* segment becomes a placeholder: "Hi *[Ann]*!" loads as quote "Hi
            // *name*!" with Placeholder("*name*", "Ann").
            if (regexQuote.containsMatchIn(quote)) {
                val placeholder = regexQuote.find(quote)?.value ?: ""
                val q = quote.replace(placeholder, "*name*")
                val y = placeholder.replace(regex, "")
                UserQuote(quote = q, placeholder = listOf(Placeholder("*name*", y)), date = date?.time ?: 0L)

            } else if(quote.hasPlaceholder()) {
                val value = ""
                UserQuote(quote = quote, placeholder = value.takeIf { it.isNotEmpty() }?.let {
                    listOf(Placeholder("*name*", it))
                } ?: emptyList(), date = date?.time ?: 0L)
            } else {
                UserQuote(quote = quote, date = date?.time ?: 0L)
            }
        }
    }
}
