package helpers

/** Quote texts as the collections store them, "<date> %% <text>". */
object QuoteTextUtils {

    /** The text without its date prefix; a text without one is returned as it is. */
    fun cleanQuote(stored: String): String = stored.substringAfter(" %% ")
}
