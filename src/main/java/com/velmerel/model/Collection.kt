/*
 * Groups quotes under a name, mixing legacy string entries with UserQuote entries. quotes() parses
 * each legacy string into a UserQuote and appends userQuotes. remove, and plusQuote for a new
 * quote, return a copy that holds every quote in userQuotes and leaves quotes empty.
 */
package com.velmerel.model

import android.content.Context
import android.os.Parcelable
import androidx.annotation.Keep
import com.velmerel.managers.LanguageManager
import dates.asDate
import app.auth.CollectionDefaults
import app.quotes2.hasPlaceholder
import java.util.Date
import kotlinx.parcelize.Parcelize
import app.resources.StringRes

@Keep
@Parcelize
data class Collection(
    val id: String,
    val name: String,
    val quotes: List<String> = emptyList(),
    val userQuotes: List<UserQuote> = emptyList(),
    val createdAt: Long = System.currentTimeMillis()
) : Parcelable {
    /**
     * The favourites collection shows a localized title in place of its stored name.
     */
    fun title(context: Context) =
        if (name == CollectionDefaults.favouriteName) {
            context.getString(StringRes.favorites)
        } else name

    /**
     * Same as quotes().size, since each legacy string maps to one UserQuote, but without parsing.
     */
    fun count() = quotes.size + userQuotes.size
    /**
     * Returns this instance when the quote is already present, so no duplicate is added.
     */
    fun plusQuote(quote: UserQuote) =
        if (quotes().contains(quote)) this
        else copy(quotes = emptyList(), userQuotes = quotes() + quote)

    fun remove(userQuote: UserQuote) =
        copy(quotes = emptyList(), userQuotes = quotes().filterNot { it == userQuote })

    // Legacy entries look like "<date> %% <text>", where the text may hold a "*[name]*" placeholder
    fun quotes() =
        quotes
            .map {
                // Matches either marker, "*[" or "]*", so both can be stripped from the
                // placeholder.
                val markerRegex = """(\*\[|]\*)""".toRegex()
                val placeholderRegex = """\*\[(.*?)]\*""".toRegex()
                val split = it.split(" %% ")
                // Without a " %% " separator there is no date, and the stored date falls back to
                // 0.
                val date: Date? = if (split.count() > 1) {
                    split.first().asDate(LanguageManager.currentLocale(), "EEE, d MMMM yyyy")
                } else null
                // The text is the last part, so with several separators the middle parts are
                // dropped.
                val quote = split.last()
                if (placeholderRegex.containsMatchIn(quote)) {
                    val key = "*name*"
                    // Only the first placeholder is read: "Hi *[Ann]*" gives the text "Hi *name*"
                    // and the value "Ann".
                    val matchResult = placeholderRegex.find(quote)
                    val name = matchResult?.value ?: ""
                    val editedText = quote.replace(name, key)
                    val value = name.replace(markerRegex, "")
                    UserQuote(
                        quote = editedText,
                        placeholder = listOf(Placeholder(key = key, value = value)),
                        date = date?.time ?: 0
                    )

                } else if (quote.hasPlaceholder()) {
                    val key = "*name*"
                    val value = ""
                    UserQuote(
                        quote = quote,
                        placeholder = if (value.isNotEmpty()) listOf(Placeholder(key = key, value = value)) else emptyList(),
                        date = date?.time ?: 0
                    )
                } else {
                    UserQuote(quote, date = date?.time ?: 0)
                }
            } + userQuotes

    /**
     * Compares against the parsed list, so legacy string entries are matched too.
     */
    fun containsQuote(userQuote: UserQuote): Boolean {
        return quotes().contains(userQuote)
    }
}
