/*
 * Copies past quotes from the preferences store into the Room past-quotes source one time. When
 * the Past version is 0, onSetup loads the stored quotes and converts them with
 * UserContentMigration against the content database's media DAO. It inserts them together and then
 * stores version 1.
 */
package app.migration

import android.content.Context
import app.quotes3.PastQuotesDataSource
import app.quotes3.PastQuotesPrefs
import app.utils.logDebug
import app.utils.logErrorDefaults
import com.velmerel.RoomProvider
import migration.Migration
import migration.UserContentMigration

class PastContentMigration(
    private val pastDatasource: PastQuotesPrefs,
    private val roomDatasource: PastQuotesDataSource
): Migration {

    private val tag = "PastContentMigration"

    override fun migrate(context: Context) {
        super.migrate(context)
    }

    override fun onSetup() {
        val currentVersion = MigrationVersionStore.getVersion(MigrationType.Past)
        if(currentVersion == 0){
            try {
                logDebug(tag, "Migrating Past quotes")
                val db = RoomProvider.getContentDatabase()
                val mediaDao = db.mediaDao()
                val quotes = pastDatasource.load()
                val migrated = UserContentMigration.migrateQuotes(quotes, mediaDao)
                roomDatasource.insert(*migrated.toTypedArray())
                // Reached only when load, conversion and insert all succeed; an exception jumps to
                // the catch, is logged, and keeps version 0 so a later onSetup repeats the work.
                MigrationVersionStore.setVersion(MigrationType.Past, 1)
            } catch (e: Exception) {
                logErrorDefaults(e)
            }
        }
    }

    override fun name(): String {
        return "Migration of Past from version 0 to 1"
    }
}
