/*
 * Holds the account screen's immutable state: the auto-backup flag, the sign-in provider, the
 * backup and restore toggles, the progress flag, the last backup date and a close flag.
 */
package app.account

import app.view.components.ToggleStateHolder
import auth3.AuthProvider
import com.velmerel.backup.BackupManager
import java.util.Date

data class AccountState(
    val autoBackupEnabled: Boolean = BackupManager.isAutoBackupEnabled(),
    val provider: AuthProvider? = null,
    val backupProgress: ToggleStateHolder = ToggleStateHolder(false),
    val restoreProgress: ToggleStateHolder = ToggleStateHolder(false),
    val showProgress: Boolean = false,
    val lastBackupDate: Date? = null,
    val close: Boolean = false
)
