/*
 * Moves users whose language is sv or th to English. It re-translates categories, routines and
 * widgets, resets the stored content state, refreshes widgets and applies the English locale.
 */
package migration

import android.app.Application
import android.content.Context
import app.menu.settings.applyLocale
import app.menu.settings.refreshWidgets
import app.menu.settings.translateCategories
import app.menu.settings.translateRoutines
import app.menu.settings.translateWidgets
import app.model.LocaleOption
import app.resources.StringRes
import com.velmerel.managers.ContentDataStore
import com.velmerel.managers.LanguageManager
import com.velmerel.managers.SettingsManager

class LanguageMigration : Migration {

    override fun name() = "Language Migration"

    override fun onSetup() {
        super.onSetup()
    }

    override fun migrate(context: Context) {
        val deprecatedLanguages = listOf(
            "sv",
            "th"
        )
        // Any other stored language leaves everything unchanged.
        if(deprecatedLanguages.contains(SettingsManager.language)){
            // Clearing the category update time here and setting the data version to 0 below reset
            // the stored content state after the language switch.
            SettingsManager.categoriesLastUpdate = null
            val translated = context.getString(StringRes.languageEnglish)
            val language = LocaleOption(translated, "en")
            SettingsManager.language = language.code
            SettingsManager.disableLanguageFirst()

            // The translations run before the widget refresh, so refreshed widgets show the
            // translated text. The locale is applied last.
            language.translateCategories(context)
            language.translateRoutines(context)
            language.translateWidgets(context)
            ContentDataStore.setDataVersion(0)
            (context.applicationContext as Application).refreshWidgets()
            applyLocale(LanguageManager.toLocale(language.code))
        }
    }

}
