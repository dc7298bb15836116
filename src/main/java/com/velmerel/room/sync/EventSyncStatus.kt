/*
 * Sync states of an event, with @Keep protecting their names from shrinking.
 */
package com.velmerel.room.sync

import androidx.annotation.Keep

@Keep
enum class EventSyncStatus {
    Synced, Syncing, Pending
}
