package com.velmerel.backup

import androidx.annotation.Keep
import com.velmerel.model.Placeholder
import java.util.Date

/** A favorite quote as stored in a backup. */
@Keep
data class FavoriteBackupItem(
    val id: String,
    val quote: String,
    val placeholders: List<Placeholder> = emptyList(),
    val createdAt: Date,
)

/** A read quote as stored in a backup. */
@Keep
data class ReadBackupItem(
    val id: String,
    val quote: String,
    val placeholders: List<Placeholder> = emptyList(),
    val createdAt: Date,
)

/** App preferences kept in a backup: the theme sound volume (0-100) and the chosen app icon. */
@Keep
data class UserPreferencesBackup(
    val themeSoundVolume: Int,
    val selectedIcon: String?,
)

/** The user's profile kept in a backup. */
@Keep
data class UserPropertiesBackup(
    val name: String?,
    val gender: String?,
    val language: String,
)
