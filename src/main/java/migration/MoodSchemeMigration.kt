/*
 * Resets the own mix and clears mood data when the mix includes the mood collection but the
 * current mood has no reasons or does not exist.
 */
package migration

import android.content.Context
import app.model.CollectionType
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.MoodManager

class MoodSchemeMigration : Migration {

    override fun name() = "mood-invalid-scheme"

    override fun onSetup() {
        super.onSetup()
    }

    override fun migrate(context: Context) {
        val ownMix = CategoryManager.getOwnMix()
        val moodManager = MoodManager.getCurrentMood()
        // A null mood makes the reasons null, and isNullOrEmpty counts that as empty.
        if(ownMix.contains(CollectionType.Mood.id) && moodManager?.reasons.isNullOrEmpty()){
            AnalyticsManager.trackDebugEvent("Debug-Migration", "value" to "resetMood")
            CategoryManager.refreshOwnMix()
            MoodManager.clearMoodData()
        }
    }
}
