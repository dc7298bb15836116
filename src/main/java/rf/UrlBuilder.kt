package rf

import android.content.Context
import android.net.Uri
import com.velmerel.managers.SettingsManager

/**
 * Builds the address the in-app web pages (help, vote) load: the given page with the app, the
 * content language and the light or dark look as query parameters, so the page matches the app.
 * A parameter the address already carries is kept as it is, so a link followed inside the page
 * is not tagged twice.
 */
object UrlBuilder {

    fun build(context: Context, url: String): String {
        val uri = Uri.parse(url)
        val params = linkedMapOf(
            "app" to context.packageName,
            "lang" to SettingsManager.getLanguage(),
            "theme" to if (SettingsManager.isDarkMode()) "dark" else "light",
        )
        val builder = uri.buildUpon()
        for ((key, value) in params) {
            if (uri.getQueryParameter(key) == null) builder.appendQueryParameter(key, value)
        }
        return builder.build().toString()
    }
}
