/*
 * Keeps one snapshot file in app storage plus a volatile in-memory copy. A read takes the lock
 * only when the copy is empty, and checks again inside the lock so that concurrent first loads
 * read the file once.
 */
package com.velmerel.managers.muted

import android.content.Context
import com.google.gson.Gson
import java.io.File

/**
 * On-disk store for the [MutedTopicSnapshot].
 */
object MutedTopicStore {

    private val gson = Gson()
    private val lock = Any()

    @Volatile
    private var cachedSnapshot: MutedTopicSnapshot? = null

    private fun snapshotFile(context: Context): File =
        File(context.filesDir, "muted_topics_snapshot_v2.json")

    /** Load the snapshot from disk, if one has been written. */
    fun loadSnapshot(context: Context): MutedTopicSnapshot? {
        cachedSnapshot?.let { return it }
        synchronized(lock) {
            cachedSnapshot?.let { return it }
            File(context.filesDir, "muted_topics_snapshot.json").delete()
            val file = snapshotFile(context)
            if (!file.exists()) return null
            val snapshot = runCatching {
                gson.fromJson(file.readText(), MutedTopicSnapshot::class.java)
            }.getOrNull()?.takeIf { MutedSnapshotUtils.isValidSnapshot(it) }
            // A file that fails to parse or validate is deleted, and null is not cached, so later
            // loads try the disk again.
            if (snapshot == null) file.delete()
            snapshot?.let { cachedSnapshot = it }
            return snapshot
        }
    }

    /** Persist a snapshot, replacing any existing one and updating the in-memory copy. */
    fun saveSnapshot(context: Context, snapshot: MutedTopicSnapshot) {
        synchronized(lock) {
            // Write errors are swallowed, and the cache is updated anyway, so this process sees
            // the new snapshot even if it never reached disk.
            runCatching { snapshotFile(context).writeText(gson.toJson(snapshot)) }
            cachedSnapshot = snapshot
        }
    }
}
