/*
 * Resolves a link for a quote's author. It loads the source map on IO and builds the quote to get
 * its author. It then looks the author up with hyphens removed, falling back to a Google search
 * URL.
 */
package app.collection

import android.content.Context
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.ContentDataStore
import com.velmerel.managers.QuoteHelper
import com.velmerel.model.Source
import com.velmerel.model.UserQuote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SourceSearch(
    private val context: Context = AppContextHolder.requireContext()
) {
    suspend fun findSourceUrl(quote: UserQuote): Pair<String, Boolean> {

        val sources = withContext(Dispatchers.IO) {
            ContentDataStore.loadSources(context)
        }

        val quoteModel = QuoteHelper.buildQuote(1, quote.toRenderQuoteFormat(), secured = true)
        // With author "Jean-Paul", the key becomes "JeanPaul". If that key is absent, the url
        // becomes the search link for JeanPaul.
        val author = quoteModel.author.orEmpty().replace("-", "")
        val source: Source? = sources[author]
        val url = source?.url ?: "https://www.google.com/search?q=$author"

        // The second value is true only when a source with a url was found.
        return Pair(url, source?.url != null)

    }


}
