package common

import com.velmerel.managers.LanguageManager
import com.velmerel.managers.SettingsManager
import dateformat.DateFormatter

/** What the classic subscription screens show for the app language. */
object ViewUtils {

    /** True when the app has its own content in [language]. */
    fun isSupported(language: String): Boolean = LanguageManager.isContentLanguage(language)

    /** The date pattern the app shows dates in (the user's date format, else the default). */
    @Suppress("UNUSED_PARAMETER")
    fun dateFormat(language: String): String = DateFormatter.getPattern(SettingsManager.dateFormat)
}
