/*
 * Moves saved collections from the preferences store into the Room-backed collection store once,
 * guarded by a version number. onSetup reads the Collections version from MigrationVersionStore.
 * Only when that version is 0 does it rewrite each collection's quotes through
 * UserContentMigration with the content database's media DAO. It then saves every collection in
 * one call and records version 1.
 */
package app.migration

import android.content.Context
import app.utils.logDebug
import app.utils.logErrorDefaults
import collections.CollectionDataSource
import collections.CollectionPreferences
import com.velmerel.RoomProvider
import migration.Migration
import migration.UserContentMigration

class CollectionContentMigration(
    private val preferencesCollectionsDatasource: CollectionPreferences,
    private val roomCollectionsDatasource: CollectionDataSource
): Migration {


    private val tag = "CollectionContentMigration"

    override fun migrate(context: Context) {
        super.migrate(context)
    }

    override fun onSetup() {
        val currentVersion = MigrationVersionStore.getVersion(MigrationType.Collections)
        if(currentVersion == 0){
            try {
                val db = RoomProvider.getContentDatabase()
                val mediaDao = db.mediaDao()
                logDebug(tag, "Migrating collections")
                val collections = preferencesCollectionsDatasource.getCollections()
                val migrated = collections.map {
                    val content = UserContentMigration.migrateQuotes(it.quotes(), mediaDao)
                    // Keeps the first two components, replaces the third with an empty list and
                    // puts the migrated quotes in the fourth.
                    it.copy(it.component1(), it.component2(), emptyList(), content)
                }
                roomCollectionsDatasource.saveCollections(*migrated.toTypedArray())
                // Set only after the save returns; if any step above throws, the version stays 0
                // and the next onSetup tries again.
                MigrationVersionStore.setVersion(MigrationType.Collections, 1)
            } catch (e: Exception) {
                logErrorDefaults(e)
            }
        }
    }

    override fun name(): String {
        return "Migration of Collections from version 0 to 1"
    }
}
