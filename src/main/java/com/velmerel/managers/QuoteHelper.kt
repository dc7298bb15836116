package com.velmerel.managers

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.velmerel.managers.CollectionsManager
import com.velmerel.Quotes
import com.velmerel.model.Quote
import com.velmerel.model.UserQuote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.model.QuoteState
import app.utils.launchSplitVertical
import cf.FavoritesWriter

/**
 * Starts the collection picker in "add" mode.
 * Allows user to add a quote to one of their collections.
 */
fun startAddPicker(quoteAdd: UserQuote, context: Context, activityResultLauncher: ActivityResultLauncher<Intent>) {
    // The "is_picker" extra opens the collections screen as a picker rather than plain browsing.
    val intent = CollectionsManager.createOpenCollectionsIntent(context, quoteAdd)
        .putExtra("is_picker", true)
    activityResultLauncher.launchSplitVertical(context, intent)
}

/**
 * Adds a quote to the favorites and optionally refreshes the widgets.
 */
fun addQuote(quoteAdd: UserQuote, updateWidget: Boolean = true) {
    // The favorite is saved before the widgets refresh, so the refresh already sees it.
    FavoritesManager.saveFavorite(quoteAdd)
    // Pass false to save several quotes and refresh the widgets once afterwards.
    if (updateWidget) {
        WidgetManager.updateAllWidgets(Quotes.getInstance())
    }
}

/**
 * Enriches quote states with additional contextual information:
 * 1. Adds a transcription looked up for the first part of each quote.
 * 2. Marks whether none of the quote's entries belong to the word-language feeds.
 */
suspend fun List<QuoteState>.annotateQuotes(): List<QuoteState> {
    if ("facts" !in listOf("vocabulary", "silbo")) return this

    // Get the entries of all quotes in one batch operation
    val transcriptions = this.map { it.quote.id }.let { ids ->
        withContext(Dispatchers.IO) { ContentManager.getQuotesByIds(ids) }
    }
    val transcribableFeeds = setOf("spanish", "french-words", "german-words")

    return this.map { q ->
        val transcription = q.quote.quote.split(" @ ").firstOrNull()?.let {
            withContext(Dispatchers.IO) { WordLookup.getDefinition(it) }
        }

        // A quote with no entry in the batch result counts as an empty list, so it gets true.
        val speakerAvailable = (
                transcriptions[q.quote.id] ?: listOf()
                ).none { s -> s in transcribableFeeds }

        q.copy(
            transcription = transcription,
            speakerAvailable = speakerAvailable
        )
    }
}

/**
 * Starts the collection picker in "remove" mode.
 * Allows user to remove a quote from one of their collections.
 */
fun startRemovePicker(quoteRemove: UserQuote, context: Context, activityResultLauncher: ActivityResultLauncher<Intent>) {
    val intent = CollectionsManager.createShareQuoteIntent(context, quoteRemove)
        .putExtra("is_picker", true)
    activityResultLauncher.launchSplitVertical(context, intent)
}

/**
 * Removes a quote from the favorites and optionally refreshes the widgets.
 */
fun removeQuote(quoteRemove: UserQuote, updateWidget: Boolean = true) {
    FavoritesManager.removeFavorite(quoteRemove)
    if (updateWidget) {
        WidgetManager.updateAllWidgets(Quotes.getInstance())
    }
}

/**
 * The quote's word and example are those of its row of the content's Words table (WordInformationManager); an own
 * quote's author, stored after " @ -", comes apart as the own lists read it (FavoritesWriter), so a feed page draws it
 * under the text.
 */
fun UserQuote.toQuote(sentenceThreshold: Int = 0, raw: Boolean = false): Quote =
    FavoritesWriter.getQuote(sentenceThreshold, toRenderQuoteFormat(), raw).apply {
        val information = WordInformationManager.findWordInformation(this@toQuote)
        word = information.word
        example = information.examples.firstOrNull().orEmpty()
    }

fun UserQuote.toPickerItem(
    favorite: Boolean,
    inCollection: Boolean
) =
    QuoteState(quote = this, isFavorite = favorite, isInCollection = inCollection)

/**
 * Builds a [Quote] from its raw text: "text @@ link", an optional ad marker
 * and "date %% text" are split into their fields.
 */
fun buildQuote(sentenceThreshold: Int, txt: String, isRaw: Boolean): Quote {
    val quote = Quote()
    // Zero means "use the default", which is 5.
    val threshold = if (sentenceThreshold == 0) 5 else sentenceThreshold
    var text = txt
    val link: String
    if (text.contains("@@")) {
        // The link is the last " @@ " piece and the text the first; any middle pieces are dropped.
        val parts = text.split(" @@ ")
        link = parts.last()
        text = parts.first()
    } else {
        link = ""
    }
    // Keep only the text after the ad marker
    if (text.contains("SHOW AD #")) {
        // Only the piece between the first and second '#' is kept, so a later '#' cuts the text
        // short.
        text = Regex("#").split(text).toTypedArray()[1]
    }
    val date: String
    if (text.contains("%%")) {
        // The date is the first " %% " piece and the text the last one.
        val parts = Regex(" %% ").split(text).toTypedArray()
        date = parts[0]
        text = parts[parts.size - 1]
    } else {
        date = ""
    }
    quote.text = if (!isRaw) formatQuote(text, threshold) else text
    quote.author = ""
    quote.link = link
    quote.date = date
    return quote
}

/**
 * Inserts line breaks after sentence ends (and commas for short quotes) when the
 * first line has fewer sentences than [sentenceThreshold]; the other lines are appended unchanged.
 */
fun formatQuote(quote: String, sentenceThreshold: Int): String {
    val lines = quote.split("\n")
    var sentenceSplit = lines.firstOrNull() ?: quote
    var threshold = sentenceThreshold
    var adjustment = 0
    // Example: "Be kind. Be brave." splits into 3 parts with an empty last one, so itemLength is
    // 2. That is below 5, so it becomes "Be kind. \nBe brave.".
    val quoteHasParts = Regex("[.;!:?]").split(sentenceSplit)
    val partCount = quoteHasParts.size
    if (sentenceSplit.indexOf("\n-") != -1) {
        threshold = if (sentenceSplit.length > 180) 3 else 4
    }
    // An ellipsis adds 2 to the count, which makes line breaks less likely.
    if (sentenceSplit.indexOf("...") != -1) {
        adjustment = 2
    }
    if (quoteHasParts.lastOrNull().orEmpty().isEmpty()) {
        adjustment--
    }
    val itemLength = partCount + adjustment
    if (itemLength < threshold) {
        // The break goes after the punctuation and its following whitespace, so a sentence end at
        // the very end gets none.
        sentenceSplit = Regex("([.;!:?]\\s)").replace(sentenceSplit, "$0\n")
        if (itemLength < 3 && sentenceSplit.split(",.;!").size + adjustment < threshold - 1) {
            sentenceSplit = sentenceSplit.replace(", ", ", \n")
        }
    }
    // Only the first line is reformatted, and the others are appended as they are.
    if (lines.size > 1) {
        for ((index, line) in lines.withIndex()) {
            if (index != 0) {
                sentenceSplit = sentenceSplit + "\n" + line
            }
        }
    }
    return sentenceSplit
}

/**
 * Cuts a quote longer than 80 characters at the end of the word crossing the limit
 * and adds "..." unless it ends with a period.
 */
fun truncate(quote: String): String {
    var result = quote
    // Example: for 100 characters with a space 5 characters past the limit, the result is the
    // first 85 characters plus "...".
    if (quote.length > 80) {
        val rest = quote.substring(80)
        // With no space after the limit the whole text is kept, but "..." is still added.
        if (rest.contains(" ")) {
            val head = quote.substring(0, 80)
            val tail = rest.substring(0, rest.indexOf(' '))
            result = head + tail
        }
        if (!result.endsWith(".")) {
            result = "$result..."
        }
    }
    return result
}

/**
 * Returns the part after " @@ " of a raw quote, or null if there is none.
 */
fun extractLink(quote: String?): String? {
    if (quote == null) {
        return null
    }
    // With several " @@ " markers, only the second piece is returned.
    return quote.split(" @@ ").getOrNull(1)
}

private fun buildSavedQuotes(): List<UserQuote> = FavoritesManager.getFavorites()

private fun collectCollectionQuotes(): List<UserQuote> {
    return mutableListOf<UserQuote>().apply {
        CollectionsManager.getAllCollections().forEach {
            addAll(it.quotes())
        }
    }.distinct()
}

fun List<UserQuote>.buildPickerItems(
    isFavorite: (() -> Boolean)? = null,
    isInCollection: (() -> Boolean)? = null
): List<QuoteState> {
    // Lazy-load saved quotes only when needed
    val savedQuotes by lazy { buildSavedQuotes() }
    val allCollectionQuotes by lazy { collectCollectionQuotes() }
    return this.map { quote ->
        quote.toPickerItem(
            isFavorite?.invoke() ?: (quote in savedQuotes),
            isInCollection?.invoke() ?: (quote in allCollectionQuotes)
        )
    }
}

/**
 * The quote helpers above under the object name their callers use.
 */
object QuoteHelper {

    fun startAddPicker(quote: UserQuote, context: Context, launcher: ActivityResultLauncher<Intent>) =
        com.velmerel.managers.startAddPicker(quote, context, launcher)

    fun startRemovePicker(quote: UserQuote, context: Context, launcher: ActivityResultLauncher<Intent>) =
        com.velmerel.managers.startRemovePicker(quote, context, launcher)

    /** [addToQueue] false saves without the widget refresh, for callers that add several quotes. */
    fun addQuote(quote: UserQuote, addToQueue: Boolean = true) =
        com.velmerel.managers.addQuote(quote, addToQueue)

    fun removeQuote(quote: UserQuote, updateWidget: Boolean = true) =
        com.velmerel.managers.removeQuote(quote, updateWidget)

    fun toQuote(quote: UserQuote): Quote = quote.toQuote()

    private var selectedQuote: UserQuote? = null

    /** Picks [quote] for the home screen to open on (see NavigationManager.openHome). */
    fun selectQuote(quote: UserQuote) {
        selectedQuote = quote
    }

    /** The quote picked with [selectQuote], cleared once taken. */
    fun takeSelectedQuote(): UserQuote? = selectedQuote.also { selectedQuote = null }

    /** The quote as a feed item with its favourite and collection marks. */
    fun toQuote(quote: UserQuote, isFavorite: Boolean, isInCollection: Boolean): QuoteState =
        quote.toPickerItem(isFavorite, isInCollection)

    /** The word of a vocabulary entry is the first line of its rendered quote. */
    fun toWord(quote: UserQuote): Quote = quote.toQuote(raw = true)

    fun resolveQuote(quote: UserQuote): Quote = quote.toQuote()

    /** [secured] keeps the text as it is, without the sentence line breaks. */
    fun buildQuote(sentenceThreshold: Int, txt: String, secured: Boolean): Quote =
        com.velmerel.managers.buildQuote(sentenceThreshold, txt, secured)

    fun parseQuote(sentenceThreshold: Int, txt: String, isRaw: Boolean): Quote =
        com.velmerel.managers.buildQuote(sentenceThreshold, txt, isRaw)

    fun formatQuote(quote: String, sentenceThreshold: Int = 5): String =
        com.velmerel.managers.formatQuote(quote, sentenceThreshold)

    fun truncate(quote: String): String = com.velmerel.managers.truncate(quote)

    fun extractLink(quote: String?): String? = com.velmerel.managers.extractLink(quote)

    fun buildPickerItems(quotes: List<UserQuote>): List<QuoteState> = quotes.buildPickerItems()

    fun toQuoteStates(quotes: List<UserQuote>): List<QuoteState> = quotes.buildPickerItems()

    fun filterQuotes(quotes: List<UserQuote>, predicate: (UserQuote) -> Boolean): List<UserQuote> =
        quotes.filter(predicate)

    suspend fun annotateQuotes(quotes: List<QuoteState>): List<QuoteState> = quotes.annotateQuotes()
}
