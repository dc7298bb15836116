/*
 * Deletes a fixed set of obsolete keys from the app preferences in a single edit, which is applied
 * when the block ends.
 */
package migration

import android.content.Context
import androidx.core.content.edit
import app.utils.getAppPreferences

class PreferencesCleanupMigration : Migration {
    override fun name() = "Preferences Cleanup"

    override fun onSetup() {
        super.onSetup()
    }

    override fun migrate(context: Context) {
        // Removing a key that is absent has no effect, so repeated runs change nothing further.
        context.getAppPreferences().edit{
            remove("preference_volume_audio_com.velmerel.facts")
            remove("preference_maximum_volume_audio_com.velmerel.facts")
            remove("PREF_TAGS_JSONcom.hrd.facts")
            remove("pref_themes_screen_count")
            remove("pref_promote_own_quotes")
            remove("pref_favorite_milestones_rejected")
            remove("pref_read_milestones_rejected")
        }
    }
}
