/*
 * Runs as a WorkManager background job that carries out every content migration not yet run. For
 * each MigrationType whose stored version is 0, it builds a Migration from two parts: a wrapper
 * over the app preferences and a store over one DAO of the Room user database. It then calls
 * onSetup on that Migration. The preferences and the database are fetched once per run and shared
 * by every migration built in that run.
 */
package com.velmerel.migrations.content

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.favorites2.LocalFavoritesSource
import app.favorites2.RoomFavoritesSource
import app.migration.CollectionContentMigration
import app.migration.FavoritesContentMigration
import app.migration.MigrationType
import app.migration.MigrationVersionStore
import app.migration.OwnContentMigration
import app.migration.PastContentMigration
import app.migration.ReadContentMigration
import app.raltator.RaltaTorPrefs
import app.raltator.RaltaTorStore
import app.quotes3.PastQuotesDataSource
import app.quotes3.PastQuotesPrefs
import app.quotes4.UserQuotePrefs
import app.quotes4.UserQuoteRepository
import app.utils.getAppPreferences2
import app.utils.logDebug
import collections.CollectionDataSource
import collections.CollectionPreferences
import com.velmerel.RoomProvider
import migration.Migration

class ContentMigrationWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    private val tag = "ContentMigrationWorker"

    override fun doWork(): Result {
        // The same preferences instance backs the source object of each migration below.
        val prefs = applicationContext.getAppPreferences2()
        val userDatabase = RoomProvider.getUserDatabase()

        // Only migrations that have not run yet (version 0) are performed
        MigrationType.entries
            .filter { MigrationVersionStore.getVersion(it) == 0 }
            .forEach {
                // The when is an expression over an enum with no else branch, so adding a
                // MigrationType entry will not compile until a matching branch is added here.
                val migration: Migration = when (it) {
                    MigrationType.Favorite -> FavoritesContentMigration(LocalFavoritesSource(prefs), RoomFavoritesSource(userDatabase.getOwnDao()))
                    MigrationType.Own -> OwnContentMigration(RaltaTorPrefs(prefs), RaltaTorStore(userDatabase.getOwnContentDao()))
                    MigrationType.Collections -> CollectionContentMigration(CollectionPreferences(prefs), CollectionDataSource(userDatabase.getFavoriteDao()))
                    MigrationType.Read -> ReadContentMigration(UserQuotePrefs(prefs), UserQuoteRepository(userDatabase.getQuoteActionDao()))
                    MigrationType.Past -> PastContentMigration(PastQuotesPrefs(prefs), PastQuotesDataSource(userDatabase.getPastQuoteDao()))
                }
                logDebug(tag, "Performing $it")
                // Migrations run one at a time, synchronously and in enum declaration order; any
                // exception thrown here leaves doWork before the success result is returned.
                migration.onSetup()
            }

        // Also reached when no type has version 0; in that case nothing is built and the job still
        // reports success.
        return Result.success()
    }
}
