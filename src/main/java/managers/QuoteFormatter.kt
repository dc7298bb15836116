package managers

import com.velmerel.model.Quote

/** Builds and lays out quote text for notifications, through the quote helpers. */
object QuoteFormatter {

    /** The quote parsed from its raw text ("text @@ link", "date %% text" ...). */
    fun formatQuote(sentenceThreshold: Int, txt: String, isRaw: Boolean): Quote =
        com.velmerel.managers.buildQuote(sentenceThreshold, txt, isRaw)

    /** The text broken into lines after its sentences, with the default threshold. */
    fun formatText(text: String): String = com.velmerel.managers.formatQuote(text, 5)
}
