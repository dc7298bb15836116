package cf

import com.velmerel.managers.RaltaTorManager
import com.velmerel.model.UserQuote
import java.util.Date
import nf.DateFormatter

/**
 * The user's own quotes in their stored text form, "<date> %% <quote text>". Each entry is kept
 * by RaltaTorManager as a UserQuote holding the text after the separator; the manager stamps the
 * date when a quote is added.
 */
object WordStore {

    private fun toUserQuote(stored: String): UserQuote = UserQuote(quote = stored.substringAfterLast(" %% "))

    fun add(stored: String) = RaltaTorManager.addOwnQuote(toUserQuote(stored).quote)

    /** Removes the quote with the given stored text; null removes nothing. */
    fun remove(stored: String?) {
        stored ?: return
        RaltaTorManager.remove(toUserQuote(stored))
    }

    /** Adds a quote text; the manager stamps the date. */
    fun addQuote(stored: String) = add(stored)

    fun removeQuote(stored: String?) = remove(stored)

    /** The own quotes in their stored text form, the date each was added first. */
    fun getQuotes(): List<String> = RaltaTorManager.getAll().map { userQuote ->
        DateFormatter.formatDate(Date(userQuote.date), "EEE, d MMMM yyyy") + " %% " + userQuote.quote
    }
}
