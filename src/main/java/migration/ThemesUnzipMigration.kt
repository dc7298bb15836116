/*
 * Copies to disk each theme in the transparent filters list that is not among the default theme's
 * offline ids. It blocks the calling thread until every copy finishes.
 */
package migration

import android.content.Context
import app.themes2.DefaultTheme
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.ThemeSettings
import kotlinx.coroutines.runBlocking

class ThemesUnzipMigration : Migration {

    override fun name() = "Unzip assets themes"

    override fun onSetup() {
        super.onSetup()
    }

    override fun migrate(context: Context) {
        super.migrate(context)
        val repository = AppContextHolder.getThemesRepository()
        runBlocking {
            // minus drops every id found in the offline set, so those themes are never copied.
            ThemeSettings.getTransparentFilters().map { it.id }
                .minus(DefaultTheme.getInstance().getOfflineIds())
                .forEach { repository.copyThemeToDisk(it) }
        }
    }
}
