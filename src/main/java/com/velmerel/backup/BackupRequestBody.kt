/*
 * Bundles a versioned snapshot of user content and preferences for backup; each list defaults to
 * empty and each settings object to null.
 */
package com.velmerel.backup

import mappers.OwnQuote
import androidx.annotation.Keep

@Keep
data class BackupRequestBody(
    val version: String,
    val raltaTor: List<OwnQuote> = emptyList(),
    val favorites: List<FavoriteBackupItem> = emptyList(),
    val readQuotes: List<ReadBackupItem> = emptyList(),
    val collections: List<CollectionBackupItem> = emptyList(),
    val otherPreferences: UserPreferencesBackup? = null,
    val userData: UserPropertiesBackup? = null
) {
    // Null checks guard against fields left null by deserialization
    val isEmpty: Boolean
        get() = version.isNullOrEmpty() &&
                raltaTor.isNullOrEmpty() &&
                favorites.isNullOrEmpty() &&
                readQuotes.isNullOrEmpty() &&
                collections.isNullOrEmpty() &&
                otherPreferences == null &&
                userData == null
    companion object {
        /**
         * EMPTY is not empty by isEmpty: version "1" is non-empty, so the chained conjunction
         * fails at its first term and isEmpty returns false.
         */
        val EMPTY = BackupRequestBody(version = "1")
    }
}
