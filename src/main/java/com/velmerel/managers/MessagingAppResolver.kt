package com.velmerel.managers

import android.content.Context
import android.content.Intent
import app.prompt.ShareContent
import app.prompt.getShareUri
import com.velmerel.model.UserQuote

/**
 * Hands content to the messaging and social apps through the system chooser: rendered media as a
 * content uri, a quote as text.
 */
object MessagingAppResolver {

    /** Shares a quote as text; [origin] labels where the share came from in analytics. */
    fun share(context: Context, quote: UserQuote, origin: String) {
        ShareManager.shareQuoteAsText(context, quote, origin)
    }

    /** Writes [content] to a shareable file and opens the chooser titled [chooserTitle]. */
    fun shareMedia(context: Context, content: ShareContent, chooserTitle: String?) {
        val uri = content.getShareUri(context)
        val intent = Intent(Intent.ACTION_SEND).apply {
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            type = content.mimeType
            putExtra(Intent.EXTRA_STREAM, uri)
        }
        context.startActivity(Intent.createChooser(intent, chooserTitle))
    }
}
