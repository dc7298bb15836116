/*
 * Carries the read quotes from preferences storage into the Room-backed repository once, guarded
 * by the Read version in MigrationVersionStore. At version 0 onSetup loads the quotes first, then
 * opens the content database for its media DAO. It converts the quotes with UserContentMigration
 * and inserts them in one call before recording version 1.
 */
package app.migration

import android.content.Context
import app.quotes4.UserQuotePrefs
import app.quotes4.UserQuoteRepository
import app.utils.logDebug
import app.utils.logErrorDefaults
import com.velmerel.RoomProvider
import migration.Migration
import migration.UserContentMigration

class ReadContentMigration(
    private val preferencesDatasource: UserQuotePrefs,
    private val roomDatasource: UserQuoteRepository
): Migration {

    private val tag = "ReadContentMigration"

    override fun migrate(context: Context) {
        super.migrate(context)
    }

    override fun onSetup() {
        val currentVersion = MigrationVersionStore.getVersion(MigrationType.Read)
        if(currentVersion == 0){
            try {
                logDebug(tag, "Migrating Read")
                val quotes = preferencesDatasource.loadQuotes()
                val db = RoomProvider.getContentDatabase()
                val mediaDao = db.mediaDao()
                val migrated = UserContentMigration.migrateQuotes(quotes, mediaDao)
                roomDatasource.insert(*migrated.toTypedArray())
                MigrationVersionStore.setVersion(MigrationType.Read, 1)
            } catch (e: Exception) {
                // The error is logged and swallowed so the caller carries on, and the Read version
                // is not raised.
                logErrorDefaults(e)
            }
        }
    }

    override fun name(): String {
        return "Migration of Read from version 0 to 1"
    }
}
