/*
 * Records one named collection with its quotes and creation time for backup.
 */
package com.velmerel.backup

import androidx.annotation.Keep
import java.util.Date

@Keep
data class CollectionBackupItem(
    val name: String,
    val id: String,
    val quotes: List<CollectionQuoteBackupItem>,
    val createdAt: Date
)
