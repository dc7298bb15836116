/*
 * Copies favorite quotes from the preferences source into the Room favorites source a single time.
 * When the Favorite version in MigrationVersionStore is 0, onSetup converts the stored quotes with
 * UserContentMigration and the media DAO and adds them all in one call. It then marks version 1;
 * an exception is logged and leaves the version at 0.
 */
package app.migration

import android.content.Context
import app.favorites2.LocalFavoritesSource
import app.favorites2.RoomFavoritesSource
import app.utils.logDebug
import app.utils.logErrorDefaults
import com.velmerel.RoomProvider
import migration.Migration
import migration.UserContentMigration

class FavoritesContentMigration(
    private val preferencesDatasource: LocalFavoritesSource,
    private val roomDatasource: RoomFavoritesSource
): Migration {
    private val tag = "FavoritesContentMigration"

    override fun migrate(context: Context) {
        super.migrate(context)
    }

    override fun onSetup() {
        val currentVersion = MigrationVersionStore.getVersion(MigrationType.Favorite)
        if(currentVersion == 0){
            try {
                val db = RoomProvider.getContentDatabase()
                val mediaDao = db.mediaDao()
                logDebug(tag, "Migrating Favorites")
                val quotes = preferencesDatasource.getQuotes()
                val migrated = UserContentMigration.migrateQuotes(quotes, mediaDao)
                // The spread turns the list into varargs, so an empty favorites list calls add
                // with no items and still reaches the version update.
                roomDatasource.add(*migrated.toTypedArray())
                MigrationVersionStore.setVersion(MigrationType.Favorite, 1)
            } catch (e: Exception) {
                logErrorDefaults(e)
            }
        }
    }

    override fun name(): String {
        return "Migration of Favorites from version 0 to 1"
    }
}
