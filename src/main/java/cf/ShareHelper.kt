package cf

import android.content.Context
import android.content.Intent
import app.resources.StringRes
import app.utils.logError
import com.velmerel.managers.ShareManager

/** Sharing from the classic list screens: plain text through the system chooser, or the app. */
object ShareHelper {

    fun share(context: Context, text: String) {
        try {
            val sendIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, text)
            }
            context.startActivity(Intent.createChooser(sendIntent, context.getString(StringRes.share)))
        } catch (e: Exception) {
            logError(e)
        }
    }

    fun shareApp(context: Context) = ShareManager.shareApp(context)

    fun shareText(context: Context, text: String) = share(context, text)

    /** The text with its author on the line below. */
    fun shareTextWithAuthor(context: Context, text: String, author: String) = share(context, "$text\n$author")
}
