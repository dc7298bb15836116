/*
 * Sync states of a user event; @Keep keeps the names through shrinking.
 */
package com.velmerel.room.user

import androidx.annotation.Keep

@Keep
enum class EventSyncStatus {
    Synced,
    Syncing,
    Pending
}
