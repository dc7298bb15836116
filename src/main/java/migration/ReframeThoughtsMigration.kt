/*
 * Resets the user's own mix when it contains the reframe-thoughts collection id, and logs a debug
 * event first.
 */
package migration

import android.content.Context
import app.model.CollectionType
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.CategoryManager

class ReframeThoughtsMigration : Migration {
    override fun name() = "reframe-thougts-invalid-scheme"

    override fun onSetup() {
        super.onSetup()
    }

    override fun migrate(context: Context) {
        val ownMix = CategoryManager.getOwnMix()
        // The reset repeats on every run for as long as the id remains in the mix.
        if(ownMix.contains(CollectionType.ReframeThougts.id)){
            AnalyticsManager.trackDebugEvent("Debug-Migration", "value" to "resetReframeThougts")
            CategoryManager.refreshOwnMix()
        }
    }
}
