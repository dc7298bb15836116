/*
 * Installs a bundled content database asset at the app's database path. The container asset is
 * decoded to a plaintext temp file, then either re-encrypted with sqlcipher_export into a staged
 * file or renamed to it. The legacy asset is copied straight into the staged file. In both cases
 * replaceDatabase deletes the current database and renames the staged file over it. Each step
 * records a phase so that a failure becomes an InstallException labelled by FailureClassifier, and
 * a finally block removes the temp files and their sidecars on every exit.
 */
package app.container

import android.content.Context
import android.os.SystemClock
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import net.zetetic.database.sqlcipher.SQLiteDatabase
import net.zetetic.database.sqlcipher.SQLiteDatabaseHook

/**
 * Installs the content asset into `getDatabasePath(databaseName)`.
 *
 * The asset is decoded or copied into a staged temp file, which [replaceDatabase] then moves
 * over the destination.
 */
class ContentDatabaseInstaller(
    application: Context,
    dbName: String,
    useEncryption: Boolean,
    private val passphrase: String,
    hook: SQLiteDatabaseHook,
) {
    private val context: Context = application
    private val databaseName: String = dbName
    private val encrypted: Boolean = useEncryption
    private val databaseHook: SQLiteDatabaseHook = hook

    /**
     * The file name is the asset opened by each installer, and id returns the label unchanged.
     */
    enum class AssetSource(val fileName: String, val label: String) {
        CONTAINER("content.db.mtc", "container"),
        LEGACY("content.sqlite", "legacy"),
        ;

        /** The source as reported in the install report. */
        val id: String get() = label
    }

    /**
     * For LEGACY, decodeMs holds the whole copy-and-swap time and exportMs is 0. installedBytes is
     * the value returned by decodeStream for the container, or by copyTo for the legacy asset.
     */
    data class InstallTimings(
        val source: AssetSource,
        val decodeMs: Long,
        val exportMs: Long,
        val installedBytes: Long,
    )

    /** Thrown when an installation fails, carrying *why* and where the time went. */
    class InstallException(
        val source: AssetSource,
        val error: String,
        val decodeMs: Long,
        val exportMs: Long,
        cause: Throwable,
    ) : Exception("Content DB install from ${source.fileName} failed ($error)", cause)

    /** Whether the container asset can be opened. */
    fun hasContainerAsset(): Boolean = assetExists("content.db.mtc")

    // ---- swap ---------------------------------------------------------------------------------

    /**
     * Replace `databaseName` with [staged]: the current database and its WAL/SHM/journal
     * sidecars are deleted, then [staged] is renamed into place.
     */
    @Throws(IOException::class)
    private fun replaceDatabase(destination: File, staged: File) {
        /**
         * The existing database is removed before the rename. If the rename then fails, the
         * destination holds no database when the IOException propagates.
         */
        context.deleteDatabase(databaseName)
        /**
         * The staged file sits in the destination's own directory, so this is a move within one
         * directory.
         */
        if (!staged.renameTo(destination)) {
            throw IOException("Cannot move staged database into ${destination.name}")
        }
    }

    // ---- installers ---------------------------------------------------------------------------

    /** Decode the `.mtc` container, then `sqlcipher_export` when the app database is encrypted. */
    @Throws(InstallException::class)
    fun installContainer(): InstallTimings {
        val destination = databaseFile()
        val plaintext = File(destination.parentFile, "$databaseName$PLAINTEXT_TEMP_SUFFIX")
        val staged = File(destination.parentFile, "$databaseName$STAGED_TEMP_SUFFIX")
        // Clears leftovers from an earlier interrupted run, including their -journal, -wal and
        // -shm files, so the decoder writes into a fresh file.
        deleteWithSidecars(plaintext, staged)

        var decodeMs = 0L
        var exportMs = 0L
        // The phase is advanced before each step, so the catch classifies by the step that threw.
        // For example, a failed rename at the staging branch is reported as "export" unless the
        // cause chain shows a full disk.
        var phase = FailureClassifier.Phase.DECODE
        try {
            val decodeStart = SystemClock.elapsedRealtime()
            val decoded: Long
            // The key is derived from the passphrase on each install, and the decoded bytes stream
            // straight into the plaintext temp file.
            context.assets.open("content.db.mtc").use { input ->
                FileOutputStream(plaintext).use { out ->
                    decoded = ContainerDecoder.decodeStream(
                        input,
                        ContainerDecoder.deriveKey(passphrase),
                        out,
                    )
                    // Flushes the decoded file to storage before it is opened by SQLCipher or
                    // renamed.
                    out.fd.sync()
                }
            }
            // If decoding threw, this line is never reached, so decodeMs and exportMs stay 0 in
            // the exception.
            decodeMs = SystemClock.elapsedRealtime() - decodeStart

            phase = FailureClassifier.Phase.EXPORT
            val exportStart = SystemClock.elapsedRealtime()
            // When encryption is on, the plaintext stays behind and is deleted by the finally
            // block. When it is off, the plaintext file itself becomes the staged file.
            if (encrypted) {
                encryptToFile(plainDatabase = plaintext, encrypted = staged)
            } else if (!plaintext.renameTo(staged)) {
                throw IOException("Cannot stage plaintext database at ${staged.name}")
            }
            exportMs = SystemClock.elapsedRealtime() - exportStart

            phase = FailureClassifier.Phase.SWAP
            replaceDatabase(destination, staged)
            // The finally block still runs after this return. By then the staged file has been
            // renamed away, so only a leftover plaintext file remains to delete.
            return InstallTimings(AssetSource.CONTAINER, decodeMs, exportMs, decoded)
        } catch (t: Exception) {
            throw InstallException(
                source = AssetSource.CONTAINER,
                error = FailureClassifier.classify(phase, t),
                decodeMs = decodeMs,
                exportMs = exportMs,
                cause = t,
            )
        } finally {
            deleteWithSidecars(plaintext, staged)
        }
    }

    /** Copy the legacy `content.sqlite` into a staged file, then swap it over the destination. */
    fun installLegacy(): InstallTimings {
        val destination = databaseFile()
        val staged = File(destination.parentFile, "$databaseName$STAGED_TEMP_SUFFIX")
        deleteWithSidecars(staged)

        // A single timer spans both the copy and the swap. For example, a 120 ms copy plus a 5 ms
        // swap reports decodeMs = 125.
        val start = SystemClock.elapsedRealtime()
        var phase = FailureClassifier.Phase.COPY
        try {
            val copied: Long
            context.assets.open("content.sqlite").use { input ->
                FileOutputStream(staged).use { out ->
                    copied = input.copyTo(out)
                    // Flushes the copied bytes to storage before the staged file is renamed into
                    // place.
                    out.fd.sync()
                }
            }
            phase = FailureClassifier.Phase.SWAP
            replaceDatabase(destination, staged)
            return InstallTimings(AssetSource.LEGACY, SystemClock.elapsedRealtime() - start, 0L, copied)
        } catch (t: Exception) {
            throw InstallException(
                source = AssetSource.LEGACY,
                error = FailureClassifier.classify(phase, t),
                decodeMs = SystemClock.elapsedRealtime() - start,
                exportMs = 0L,
                cause = t,
            )
        } finally {
            deleteWithSidecars(staged)
        }
    }

    // ---- encryption ---------------------------------------------------------------------------

    @Throws(IOException::class)
    private fun encryptToFile(plainDatabase: File, encrypted: File) {
        // Creates the staged file as a SQLCipher database keyed with the passphrase's UTF-8 bytes,
        // with the same hook the app uses.
        val db = SQLiteDatabase.openDatabase(
            encrypted.absolutePath,
            passphrase.toByteArray(Charsets.UTF_8),
            null,
            SQLiteDatabase.CREATE_IF_NECESSARY,
            databaseHook,
        )
        try {
            // Attaches the decoded plaintext file under the alias plain, so the export can read
            // from it.
            db.execSQL("ATTACH DATABASE ? AS plain KEY ''", arrayOf(plainDatabase.absolutePath))
            // sqlcipher_export copies the schema and data of plain into main. The cursor is moved
            // so that the SELECT is actually stepped.
            db.rawQuery("SELECT sqlcipher_export('main', 'plain')", null).use { it.moveToFirst() }
            db.execSQL("DETACH DATABASE plain")
        } finally {
            // The database is closed even when the export fails, so the staged file is not held
            // open when the finally block deletes it.
            db.close()
        }
        // Checked after closing, so a missing or empty output fails the export phase instead of
        // being swapped in.
        if (!encrypted.exists() || encrypted.length() == 0L) {
            throw IOException("sqlcipher_export produced no database")
        }
    }

    // ---- file helpers -------------------------------------------------------------------------

    private fun assetExists(name: String): Boolean = try {
        context.assets.open(name).close(); true
    } catch (e: IOException) {
        false
    }

    /**
     * Creates the databases directory if it is missing, so the temp files and the rename have a
     * parent directory on a fresh install.
     */
    private fun databaseFile(): File =
        context.getDatabasePath(databaseName).also { it.parentFile?.mkdirs() }

    private fun deleteWithSidecars(vararg files: File) {
        for (file in files) {
            // A file that exists but cannot be deleted is scheduled for deletion at VM exit.
            // Sidecar files get one delete attempt with no fallback.
            if (file.exists() && !file.delete()) file.deleteOnExit()
            for (suffix in listOf("-journal", "-wal", "-shm")) File(file.parentFile, "${file.name}$suffix").let {
                if (it.exists()) it.delete()
            }
        }
    }

    companion object {
        /**
         * Both suffixes are appended to databaseName in the destination directory, so temp files
         * never collide with the live database name.
         */
        private const val STAGED_TEMP_SUFFIX = ".staged.tmp"
        private const val PLAINTEXT_TEMP_SUFFIX = ".plain.tmp"
    }
}
