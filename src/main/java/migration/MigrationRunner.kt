/*
 * Runs the registered migrations in list order against the given context. Each step's failure is
 * caught, so one failing step does not stop the rest. Every result is sent as a Migration Finished
 * analytics action with the name and a success flag, and failures are also recorded in
 * Crashlytics. The runner keeps no record of completed steps, so each call runs all of them again.
 */
package migration

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.velmerel.managers.AnalyticsManager

object MigrationRunner {

    fun runMigrations(context: Context) {
        for (migration in getMigrations()) {
            runCatching {
                migration.migrate(context)
            }.onSuccess {
                logMigrationResult(AnalyticsManager, migration)
            }.onFailure {
                FirebaseCrashlytics.getInstance().recordException(it)
                logMigrationResult(AnalyticsManager, migration,false)
            }
        }
    }

    /**
     * The order of this list is the execution order. A new instance of each migration is built on
     * every run.
     */
    private fun getMigrations(): MutableList<Migration> =
        mutableListOf<Migration>(
            ThemesUnzipMigration(),
            LanguageMigration(),
            MixCollectionsMigration(),
            RoutineCategoriesMigration(),
            WidgetsMigration(),
            PreferencesCleanupMigration(),
            RoutineSoundsMigration(),
            MoodSchemeMigration(),
            ReframeThoughtsMigration(),
            UserContentMigration(),
            AppIconMigration(),
            GoalMigration(),
        ).also {
            // Only applies to the vocabulary and silbo apps
            if("facts" in listOf("vocabulary", "silbo")) {
                it.add(WantToMemorizeMigration())
            }
        }

    private fun logMigrationResult(analytics: AnalyticsManager, migration: Migration, success: Boolean = true) {
        // The success flag is sent as the string "true" or "false".
        AnalyticsManager.registerAction("Migration Finished", mapOf(
            "Name" to migration.name(),
            "Success" to success.toString()
        ))
    }
}
