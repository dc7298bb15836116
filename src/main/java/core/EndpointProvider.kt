package core

import app.content.data.ServerUrls
import com.velmerel.content.sources.QuoteRepository

/** Where the app's remote indexes are served from. */
interface EndpointProvider {

    fun indexUrl(): String

    /** The production content server; the themes index is the content themes endpoint. */
    object Default : EndpointProvider {
        override fun indexUrl(): String =
            "${ServerUrls.getProductionUrl()}/v3/android/facts/${QuoteRepository.apiLanguage()}/content/themes"
    }
}
