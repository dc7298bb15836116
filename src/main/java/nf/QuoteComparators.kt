package nf

import com.velmerel.managers.buildQuote
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Orders of the quote lists, for quotes in their stored text form "<date> %% <text>". */
object QuoteComparators {

    private fun dateOf(stored: String): Date? {
        val date = buildQuote(1, stored, true).date
        if (date.isEmpty()) return null
        return listOf(Locale.getDefault(), Locale.ENGLISH).firstNotNullOfOrNull { locale ->
            runCatching { SimpleDateFormat("EEE, d MMMM yyyy", locale).parse(date) }.getOrNull()
        }
    }

    /** Newest first; quotes without a readable date keep their order after the dated ones. */
    class AdditionDateComparator : Comparator<String> {
        override fun compare(first: String, second: String): Int {
            val a = dateOf(first)
            val b = dateOf(second)
            return when {
                a == null && b == null -> 0
                a == null -> 1
                b == null -> -1
                else -> b.compareTo(a)
            }
        }
    }

    /** By the quote text, ignoring case. */
    class AlphabeticalComparator : Comparator<String> {
        override fun compare(first: String, second: String): Int =
            buildQuote(1, first, true).text.compareTo(buildQuote(1, second, true).text, ignoreCase = true)
    }
}
