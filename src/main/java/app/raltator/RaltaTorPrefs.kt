/*
 * Persists the user's own quotes as a JSON string list under one SharedPreferences key. load turns
 * each entry, which may be a formatted date and the text joined by " %% ", into a UserQuote with
 * placeholders. add, remove, contains and count each reload and reparse the whole list. add and
 * remove then write the full list back.
 */
package app.raltator

import android.content.SharedPreferences
import androidx.core.content.edit
import app.quotes2.hasPlaceholder
import app.utils.DateUtils
import app.utils.parseStringList
import app.utils.putListAsJson
import com.velmerel.managers.LanguageManager
import com.velmerel.model.Placeholder
import com.velmerel.model.UserQuote

class RaltaTorPrefs(
    private val preferences: SharedPreferences
) {
    private val keyPrefix = "pref_own_quotescom.hrd.facts_"

    fun load(): List<UserQuote> {
        val stored = preferences.getString(keyPrefix, null)
        return parseStringList(stored).map { item ->
            val regex = "\\*\\[(.*?)\\]\\*".toRegex()
            val regexToReplace = "(\\*\\[|\\]\\*)".toRegex()
            val parts = item.split(" %% ")

            // A date is parsed only when the separator actually splits the entry. A missing or
            // unparsed date ends up as 0L, and the text is always the last part.
            val creationDate = if (parts.size > 1) DateUtils.parseDate(
                parts.first(),
                LanguageManager.getLocales(),
                "EEE, d MMMM yyyy"
            )
            else null

            val quoteText = parts.last()

            when {
                // This branch is tested before the plain *key* check. An inline value such as Hi
                // *[Ana]* becomes Hi *name* with a placeholder whose value is Ana.
                regex.containsMatchIn(quoteText) -> {
                    val matchResult = regex.find(quoteText)
                    val match = matchResult?.value ?: ""
                    val placeholderKey = "*name*"
                    val text = quoteText.replace(match, placeholderKey)
                    val replaced = match.replace(regexToReplace, "")
                    val placeholders = listOf(Placeholder(key = placeholderKey, value = replaced))
                    UserQuote(
                        quote = text,
                        placeholder = placeholders,
                        date = creationDate?.time ?: 0L
                    )
                }

                quoteText.hasPlaceholder() -> {
                    val username = ""
                    val placeholders = if (!username.isNullOrEmpty()) {
                        listOf(
                            Placeholder(
                                key = "*name*",
                                value = username
                            )
                        )
                    } else {
                        emptyList()
                    }
                    UserQuote(
                        quote = quoteText,
                        placeholder = placeholders,
                        date = creationDate?.time ?: 0L
                    )
                }

                else -> UserQuote(quote = quoteText, date = creationDate?.time ?: 0L)
            }
        }
    }

    /**
     * Overwrites the whole stored list under the same key that load reads.
     */
    private fun save(list: List<UserQuote>) {
        preferences.edit {
            putListAsJson(keyPrefix, list.map { it.toLegacyFormat() })
        }
    }

    fun add(userQuote: UserQuote) {
        val list = load()
        // Duplicates are found with equals. By contrast, remove compares toComparableString and
        // contains compares only id.
        if (list.contains(userQuote)) return
        save(list + userQuote)
    }

    /** Compara por toComparableString(). */
    fun remove(userQuote: UserQuote) {
        val updated = load().filterNot { it.toComparableString() == userQuote.toComparableString() }
        save(updated)
    }

    fun contains(userQuote: UserQuote): Boolean {
        return load().firstOrNull { it.id == userQuote.id } != null
    }

    fun count(): Int {
        return load().size
    }
}
