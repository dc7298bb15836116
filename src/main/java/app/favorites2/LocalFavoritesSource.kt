/*
 * Stores favorites as a JSON list of legacy text entries under one SharedPreferences key. Every
 * read parses the whole list back into UserQuote objects, and every write re-serializes the whole
 * list with toLegacyFormat. add, count, contains and remove each re-read the preference; nothing
 * is cached.
 */
package app.favorites2

import android.content.SharedPreferences
import androidx.core.content.edit
import com.velmerel.managers.LanguageManager
import com.velmerel.model.Placeholder
import com.velmerel.model.UserQuote
import app.utils.DateUtils
import app.utils.parseStringList
import app.utils.putListAsJson
import app.quotes2.hasPlaceholder
import java.util.Date

class LocalFavoritesSource(private val appPreferences: SharedPreferences) {

    /**
     * Changing this key leaves favorites saved under the old one unread.
     */
    private val key = "pref_favorites_com.velmerel.facts"
    private val tag = "PreferenceFavoritesSource"


    // Legacy entries are "<date> %% <quote>", with the user's name wrapped in *[ ]*
    private fun String.toUserQuote(): UserQuote {
        // Non-greedy, so only the first, shortest *[...]* is matched.
        val nameRegex = "\\*\\[(.*?)]\\*".toRegex()
        val brackets = "(\\*\\[|]\\*)".toRegex()

        val date: Date?
        val parts = this.split(" %% ")

        // For "a %% b %% c" the date is parsed from "a" and the content is "c"; without the
        // separator the whole string is content and the date is null.
        val content = if (parts.size > 1) {
            date = DateUtils.parseDate(parts.first(), LanguageManager.getLocales(), "EEE, d MMMM yyyy")
            parts.last()
        } else {
            date = null
            parts.last()
        }
        var userName = ""
        // For "Hi *[Ann]*" the quote becomes "Hi *name*" with placeholder value "Ann"; every copy
        // of the same *[Ann]* text is replaced. A missing date becomes 0L.
        return when {
            // This branch runs when a *[ ]* name appears anywhere in the content.
            nameRegex.containsMatchIn(content) -> {
                val result = nameRegex.find(content)
                userName = result?.value ?: ""
                val text = content.replace(userName, "*name*")
                UserQuote(
                    quote = text,
                    placeholder = listOf(Placeholder("*name*", userName.replace(brackets, ""))),
                    date = date?.time ?: 0L
                )
            }

            content.hasPlaceholder() ->
                UserQuote(
                    quote = content,
                    placeholder = if (userName.isNotEmpty())
                        listOf(Placeholder("*name*", userName)) else emptyList(),
                    date = date?.time ?: 0L
                )

            else -> UserQuote(
                quote = content,
                date = date?.time ?: 0L
            )
        }
    }


    /**
     * Appends without a duplicate check, so the same quote can be stored twice.
     */
    fun add(userQuote: UserQuote) {
        val list = getQuotes().toMutableList()
        list.add(userQuote)
        appPreferences.edit {
            this.putListAsJson(key, list.map { it.toLegacyFormat() })
        }
    }

    fun count(): Int = getQuotes().count()

    fun getQuotes(): List<UserQuote> =
        parseStringList(appPreferences.getString(key, null))
            .map { it.toUserQuote() }

    /**
     * Matches by UserQuote equality on entries after the legacy format round trip.
     */
    fun contains(quote: UserQuote): Boolean {
        getQuotes().let {
            if (it.isEmpty()) return false
            else {
                it.onEach { fav ->
                    if (fav == quote) return true
                }
            }
            return false
        }
    }


    /**
     * Drops every entry equal to the quote, not just the first.
     */
    fun remove(userQuote: UserQuote) {
        appPreferences.edit {
            this.putListAsJson(key, getQuotes().filterNot { it == userQuote }.map { it.toLegacyFormat() })
        }
    }
}
