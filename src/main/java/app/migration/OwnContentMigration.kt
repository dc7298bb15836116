/*
 * Moves the user's own quotes from the preferences store into the Room-backed store once, gated by
 * the Own version in MigrationVersionStore. Unlike the other content migrations it uses no media
 * DAO. Each loaded quote is only copied with a new id, then all are inserted in one call and
 * version 1 is recorded.
 */
package app.migration

import android.content.Context
import app.raltator.RaltaTorPrefs
import app.raltator.RaltaTorStore
import app.utils.logDebug
import app.utils.logErrorDefaults
import java.util.UUID
import migration.Migration

class OwnContentMigration(
    private val preferencesDatasource: RaltaTorPrefs,
    private val roomOwnDatasource: RaltaTorStore
): Migration {
    private val tag = "OwnContentMigration"

    override fun migrate(context: Context) {
        super.migrate(context)
    }

    override fun onSetup() {
        val currentVersion = MigrationVersionStore.getVersion(MigrationType.Own)
        if(currentVersion == 0){
            try {
                logDebug(tag, "Migrating Own")
                val quotes = preferencesDatasource.load()
                val migrated = quotes.map {
                    // A fresh random UUID per item, so three loaded quotes get three distinct ids
                    // whatever ids they had before.
                    val id = UUID.randomUUID().toString()
                    it.copy(id)
                }
                roomOwnDatasource.insert(*migrated.toTypedArray())
                MigrationVersionStore.setVersion(MigrationType.Own, 1)
            } catch (e: Exception) {
                logErrorDefaults(e)
            }
        }
    }

    override fun name(): String {
        return "Migration of Own from version 0 to 1"
    }
}
