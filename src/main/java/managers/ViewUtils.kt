package managers

import com.velmerel.managers.LanguageManager
import java.util.Locale

/** What the classic views need to know about the content language. */
object ViewUtils {

    fun getLocale(language: String): Locale = LanguageManager.toLocale(language)
}
