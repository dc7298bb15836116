/*
 * Lazily opens three Room databases (content, user and a third for Supabase data) and, before the
 * content database is opened, installs a fresh content file whenever the stored version is behind
 * the app's version code. initialize must run first: it loads SQLCipher, stores the application,
 * preferences, version code and encryption flag, then starts a background thread that tries the
 * install. The getters use double-checked locking on volatile fields under one shared lock, so the
 * first caller builds a database and any concurrent caller waits. Each install outcome becomes a
 * ContentInstallReport, handed to the single registered listener or held until one registers.
 */
package com.velmerel

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.RoomDatabase.JournalMode
import androidx.sqlite.db.SupportSQLiteDatabase
import app.container.ContentDatabaseInstaller
import app.content.UserDatabaseMigrations
import app.content.local.ContentDatabaseMigrations
import app.transition.PassphraseProvider
import app.utils.currentThreadName
import app.utils.logDebug
import app.utils.logError
import app.utils.logException
import com.velmerel.room.content.ContentDatabase
import com.velmerel.room.user.UserDatabase
import com.velmerel.supabase.database.SupabaseDatabase
import db.migration.getMigration
import kotlin.properties.Delegates
import net.zetetic.database.sqlcipher.SQLiteConnection
import net.zetetic.database.sqlcipher.SQLiteDatabaseHook
import net.zetetic.database.sqlcipher.SupportOpenHelperFactory

object RoomProvider {

    /**
     * Set only by initialize; Delegates.notNull makes any earlier read throw
     * IllegalStateException, so every getter and install path depends on initialize having run.
     */
    private var contentPreferences: SharedPreferences by Delegates.notNull()

    private var application: Application by Delegates.notNull()

    private var versionCode: Int by Delegates.notNull()

    /**
     * Defaults to true until initialize replaces it.
     */
    private var useEncryption: Boolean = true

    /**
     * Volatile so the unlocked fast-path read in a getter sees a fully built instance published by
     * another thread.
     */
    @Volatile
    private var contentDb: ContentDatabase? = null

    @Volatile
    private var userDb: UserDatabase? = null

    @Volatile
    private var supabaseDatabase: SupabaseDatabase? = null

    /**
     * listener and pendingReport are read and written only under listenerLock; only one pending
     * report is kept, so a newer one replaces an older one.
     */
    private val listenerLock = Any()
    private var listener: ((ContentInstallReport) -> Unit)? = null
    private var pendingReport: ContentInstallReport? = null

    /**
     * Shared by all three getters and the background install, so a getter blocks while the install
     * thread holds it, and one slow build delays the others.
     */
    private val databaseLock = Any()

    data class ContentInstallReport(
        val source: String,
        val success: Boolean,
        val error: String?,
        val decodeMs: Long,
        val exportMs: Long,
        val attempt: Int,
    ) {
        // For example decodeMs 120 and exportMs 30 give 150.
        val totalMs: Long get() = decodeMs + exportMs
    }

    // Install errors of these kinds get one more attempt before failing.
    private val retryableSources = setOf("export", "swap", "other")

    private fun installContent(force: Boolean) {
        // The stored version defaults to 0, so a fresh install always proceeds; with versionCode 5
        // and a stored 5, only force gets past the check.
        val current = contentPreferences.getInt("current_version", 0)
        if (versionCode <= current && !force) return
        logDebug("RoomProvider", "Detected old sqlite database, updating -> content.sqlite")
        // commit = true writes the incremented count before the install starts, so it survives if
        // the process dies mid-install; onInstalled resets it to 0.
        val attempt = contentPreferences.getInt("install_attempt", 0) + 1
        contentPreferences.edit(commit = true) { putInt("install_attempt", attempt) }

        // One installer serves both the first try and the retry, with the same passphrase source
        // and hook used when Room opens the file.
        val installer = ContentDatabaseInstaller(
            application = application,
            dbName = "content.sqlite",
            useEncryption = useEncryption,
            passphrase = PassphraseProvider.passphrase(),
            hook = SqlCipherHook(),
        )
        try {
            val timings = installFrom(installer)
            onInstalled(timings, attempt)
        } catch (e: ContentDatabaseInstaller.InstallException) {
            // The retry reuses the same attempt number, so a report's attempt counts calls to
            // installContent, not tries within one call.
            if (e.error in retryableSources) {
                try {
                    logError(e, mapOf("database" to "content.sqlite", "attempt" to attempt, "retry" to true))
                    val timings = installFrom(installer)
                    onInstalled(timings, attempt)
                } catch (e2: ContentDatabaseInstaller.InstallException) {
                    logError(e2, mapOf("thread" to currentThreadName(), "database" to "content.sqlite", "attempt" to attempt))
                    // A second install failure is reported but not rethrown, so
                    // buildContentDatabase goes on to open whatever file is present.
                    publishReport(
                        ContentInstallReport(
                            source = e2.source.id,
                            success = false,
                            error = e2.error,
                            decodeMs = e2.decodeMs,
                            exportMs = e2.exportMs,
                            attempt = attempt,
                        )
                    )
                } catch (e2: Exception) {
                    // A non-install exception on the retry is handled as one on the first try.
                    reportFailure(e2, attempt)
                    if (!force) throw e2
                }
            } else {
                // Non-retryable install errors are likewise reported without rethrowing.
                logError(e, mapOf("thread" to currentThreadName(), "database" to "content.sqlite", "attempt" to attempt))
                publishReport(
                    ContentInstallReport(
                        source = e.source.id,
                        success = false,
                        error = e.error,
                        decodeMs = e.decodeMs,
                        exportMs = e.exportMs,
                        attempt = attempt,
                    )
                )
            }
        } catch (e: Exception) {
            // A non-install exception here is logged and reported, and rethrown unless forced, so the
            // getter reinstalls with force; a forced install that fails opens what is there.
            reportFailure(e, attempt)
            if (!force) throw e
        }
    }

    /** Logs and reports an install that failed with an exception other than an install exception. */
    private fun reportFailure(e: Exception, attempt: Int) {
        logError(e, mapOf("thread" to currentThreadName(), "database" to "content.sqlite", "attempt" to attempt))
        publishReport(
            ContentInstallReport(
                source = "unknown",
                success = false,
                error = e.message ?: e.javaClass.name,
                decodeMs = 0L,
                exportMs = 0L,
                attempt = attempt,
            )
        )
    }

    private fun onInstalled(timings: ContentDatabaseInstaller.InstallTimings, attempt: Int) {
        logDebug(
            "RoomProvider",
            "Content DB installed from ${timings.source.label}: ${timings.installedBytes} bytes, " +
                "decode ${timings.decodeMs} ms, export ${timings.exportMs} ms -> content.sqlite",
        )
        // Storing versionCode makes later installContent calls return early until the version code
        // rises.
        contentPreferences.edit {
            putInt("current_version", versionCode)
            putInt("install_attempt", 0)
        }
        publishReport(
            ContentInstallReport(
                source = timings.source.id,
                success = true,
                error = null,
                decodeMs = timings.decodeMs,
                exportMs = timings.exportMs,
                attempt = attempt,
            )
        )
    }

    // Prefers the container asset when the installer has one, otherwise the legacy path.
    private fun installFrom(installer: ContentDatabaseInstaller): ContentDatabaseInstaller.InstallTimings {
        return if (installer.hasContainerAsset()) installer.installContainer() else installer.installLegacy()
    }

    private fun buildContentDatabase(force: Boolean): ContentDatabase {
        val existing = contentDb
        if (existing != null) return existing
        // Re-checks inside the lock because another thread may have built the database between the
        // fast-path read and acquiring the lock.
        return synchronized(databaseLock) {
            if (contentDb == null) {
                // Runs before Room opens content.sqlite, so Room sees the newly installed file.
                installContent(force)
                contentDb = Room
                    .databaseBuilder(
                        application,
                        ContentDatabase::class.java,
                        "content.sqlite"
                    )
                    .apply { applyEncryption(useEncryption) }
                    .setJournalMode(JournalMode.AUTOMATIC)
                    .allowMainThreadQueries()
                    .addCallback(ContentIndexCallback())
                    .addMigrations(
                        ContentDatabaseMigrations.Companion.migration1To2,
                        ContentDatabaseMigrations.Companion.migration2To3,
                        ContentDatabaseMigrations.Companion.migration3To4
                    )
                    .fallbackToDestructiveMigration()
                    .build()
            }
            // contentDb was set either in this block or by an earlier holder of the lock.
            contentDb!!
        }
    }

    // Hands the report to the listener outside the lock, or keeps it until one registers.
    private fun publishReport(report: ContentInstallReport) {
        // The listener is read under the lock but invoked after it is released, so listener code
        // never runs while holding listenerLock; when a listener exists the report is not stored.
        val current = synchronized(listenerLock) {
            val l = listener
            if (l == null) {
                pendingReport = report
            }
            l
        }
        current?.invoke(report)
    }

    private fun <T : RoomDatabase> RoomDatabase.Builder<T>.applyEncryption(
        useEncryption: Boolean,
    ): RoomDatabase.Builder<T> {
        if (useEncryption) {
            // The passphrase is encoded as UTF-8 bytes and paired with the same hook the installer
            // uses.
            val passphrase = PassphraseProvider.passphrase().toByteArray(Charsets.UTF_8)
            val factory = SupportOpenHelperFactory(passphrase, SqlCipherHook(), false)
            this.openHelperFactory(factory)
        }
        return this
    }

    // Adds lookup indexes on the content tables.
    private class ContentIndexCallback : RoomDatabase.Callback() {
        override fun onOpen(db: SupportSQLiteDatabase) {
            super.onOpen(db)
            // onOpen runs on every open, and "if not exists" turns repeat runs into no-ops.
            listOf(
                "create index if not exists index_categories_slug_language on Categories(slug, language)",
                "create index if not exists ContentId_Idx on Content(id)",
                "create index if not exists CategoryContentContentId_Idx on CategoryContent(contentId)"
            ).forEach { db.execSQL(it) }
        }
    }

    // Sets the plaintext header size and the salt once the connection is keyed.
    class SqlCipherHook : SQLiteDatabaseHook {
        override fun preKey(connection: SQLiteConnection) {}

        override fun postKey(connection: SQLiteConnection) {
            try {
                connection.execute("PRAGMA cipher_plaintext_header_size = 32", null, null)
                connection.execute("PRAGMA cipher_salt = \"x'YOUR_CIPHER_SALT_HEX'\"", null, null)
            } catch (exception: Exception) {
                logException(exception)
            }
        }
    }

    /**
     * The first attempt is unforced; if it throws (a non-install exception rethrown from
     * installContent, or a failed Room build), the second call forces the install, which skips the
     * version check and never rethrows, so it opens whatever is present. An exception from the
     * forced call propagates to the caller.
     */
    fun getContentDatabase(): ContentDatabase =
        try {
            buildContentDatabase(false)
        } catch (e: Exception) {
            logError(e, mapOf("thread" to currentThreadName()))
            buildContentDatabase(true)
        }

    /**
     * Opened without encryption and without a destructive fallback, so a version with no migration
     * path among 1 to 11 makes Room throw instead of dropping user data.
     */
    fun getUserDatabase(): UserDatabase {
        val existing = userDb
        if (existing != null) return existing
        return synchronized(databaseLock) {
            if (userDb == null) {
                userDb = Room
                    .databaseBuilder(
                        application,
                        UserDatabase::class.java,
                        "user_content.db"
                    )
                    .addMigrations(
                        UserDatabaseMigrations.getMigration1To2(),
                        UserDatabaseMigrations.getMigration2To3(),
                        UserDatabaseMigrations.getMigration3To4(),
                        UserDatabaseMigrations.getMigration4To5(),
                        UserDatabaseMigrations.getMigration5To6(),
                        UserDatabaseMigrations.getMigration6To7(),
                        UserDatabaseMigrations.getMigration7To8(),
                        UserDatabaseMigrations.getMigration8To9(),
                        UserDatabaseMigrations.getMigration9To10(),
                        UserDatabaseMigrations.getMigration10To11()
                    )
                    .allowMainThreadQueries()
                    .build()
            }
            userDb!!
        }
    }

    /**
     * Uses the migrations from getMigration, and falls back to a destructive rebuild when no path
     * matches.
     */
    fun getSupabaseDatabase(): SupabaseDatabase {
        val existing = supabaseDatabase
        if (existing != null) return existing
        return synchronized(databaseLock) {
            if (supabaseDatabase == null) {
                supabaseDatabase = Room
                    .databaseBuilder(
                        application,
                        SupabaseDatabase::class.java,
                        "supabase_database.db"
                    )
                    .addMigrations(getMigration())
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build()
            }
            supabaseDatabase!!
        }
    }

    fun initialize(app: Application, versionCode: Int, useEncryption: Boolean) {
        // Loaded before anything touches SQLCipher classes.
        System.loadLibrary("sqlcipher")
        this.application = app
        this.contentPreferences = application.getSharedPreferences(
            "content_versions",
            Context.MODE_PRIVATE
        )
        this.versionCode = versionCode
        this.useEncryption = useEncryption

        // Fields are assigned before start(), so the new thread sees them; calling initialize
        // again starts another install thread.
        Thread({ ensureInstalled() }, "content-db-install").start()
    }

    /**
     * Only installs and does not open the database; holding databaseLock makes a concurrent getter
     * wait, then skip the install because the stored version is now current. Nothing happens if
     * the content database is already built.
     */
    private fun ensureInstalled() {
        synchronized(databaseLock) {
            if (contentDb == null) {
                try {
                    installContent(false)
                } catch (e: Exception) {
                    // Already logged and reported; the getter installs again when it opens the database.
                }
            }
        }
    }

    /**
     * Returns 0 before any successful install.
     */
    fun getCurrentVersion(): Int = contentPreferences.getInt("current_version", 0)

    // The databases and the installed content version under the property names callers read.
    val contentDatabase: ContentDatabase
        /**
         * JvmName keeps this getter's JVM name from clashing with getContentDatabase().
         */
        @JvmName("contentDatabaseValue") get() = getContentDatabase()

    val userDatabase: UserDatabase
        @JvmName("userDatabaseValue") get() = getUserDatabase()

    val currentVersion: Int
        @JvmName("currentVersionValue") get() = getCurrentVersion()

    /**
     * For example, a stored version of 7 with versionCode 6 returns true.
     */
    fun isUpToDate() = getCurrentVersion() >= versionCode

    /**
     * Replaces any earlier listener; a pending report is cleared under the lock and delivered
     * once, outside it, to the new listener.
     */
    fun registerListener(listener: (ContentInstallReport) -> Unit) {
        synchronized(listenerLock) {
            this.listener = listener
            val pending = pendingReport
            pendingReport = null
            pending
        }?.let(listener)
    }
}

