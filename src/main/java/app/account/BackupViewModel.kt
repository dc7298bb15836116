/*
 * Drives a backup screen through a single StateFlow of AccountState. Creating the ViewModel loads
 * the auth provider and the last backup date once. Backup and restore each call BackupManager and
 * move their own ToggleStateHolder from Loading to Finish or Error. After about a second,
 * clearEvents resets both holders to inactive. Account deletion and sign-out go through
 * AccountManager and set close when they finish.
 */
package app.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.view.components.LoadState
import app.view.components.ToggleStateHolder
import auth2.AccountManager
import auth3.AuthProviderResolver
import com.velmerel.backup.BackupManager
import com.velmerel.managers.AnalyticsManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class BackupViewModel : ViewModel() {

    private val state = MutableStateFlow(AccountState())
    /**
     * This getter returns the same private flow on every call.
     */
    val stateFlow: StateFlow<AccountState>
        get() = state

    init {
        viewModelScope.launch {
            val acc = AccountManager
            state.update {
                it.copy(
                    provider = AuthProviderResolver.resolveAuthProvider(acc),
                    lastBackupDate = BackupManager.getLastBackupDate()
                )
            }
        }
    }

    /**
     * Resets both holders at once, so ending either operation also clears the other one's
     * progress.
     */
    private fun clearEvents() {
        state.update {
            it.copy(
                backupProgress = ToggleStateHolder(false),
                restoreProgress = ToggleStateHolder(false),
                )
        }
    }

    /**
     * isBackup picks which holder to replace; the new holder is marked active and carries the
     * given loadState.
     */
    private fun updateStatus(isBackup: Boolean, loadState: LoadState){
        state.update {
            if (isBackup)
                it.copy(backupProgress = ToggleStateHolder(true, loadState))
            else
                it.copy(restoreProgress = ToggleStateHolder(true, loadState))
        }
    }

    private fun backup() {
        viewModelScope.launch {
            updateStatus(isBackup = true, loadState = LoadState.Loading)
            // Success maps to Finish and BackupError maps to Error; there are no other branches.
            when (BackupManager.runBackup()) {
                is BackupManager.BackupResult.Success -> updateStatus(
                    isBackup = true,
                    loadState = LoadState.Finish
                )

                is BackupManager.BackupResult.BackupError -> updateStatus(
                    isBackup = true,
                    loadState = LoadState.Error
                )
            }
            // Keeps the Finish or Error state in the flow for 1000 ms before it is cleared.
            delay(1000)
            clearEvents()
        }
    }

    private fun restore() {
        viewModelScope.launch {
            // Same effect as updateStatus(isBackup = false, LoadState.Loading).
            state.update { it.copy(restoreProgress = ToggleStateHolder(true, LoadState.Loading)) }
            when(val res = BackupManager.restoreBackup()){
                is BackupManager.BackupResult.BackupError -> {
                    // When login is required, only close is set, with no Error state and no delay;
                    // clearEvents still runs right after.
                    if(res.requiresLogin)
                        state.update { it.copy(close = true) }
                    else {
                        updateStatus(isBackup = false, loadState = LoadState.Error)
                        delay(1000)
                    }
                }

                is BackupManager.BackupResult.Success -> {
                    updateStatus(isBackup = false, loadState = LoadState.Finish)
                    delay(1000)
                }
            }
            clearEvents()
        }
    }

    fun deleteAccount() {
        viewModelScope.launch {
            state.update { it.copy(showProgress = true) }
            val result = AccountManager.deleteAccount()
            // On success, close is set 300 ms after the analytics event.
            if (result.isSuccess) {
                AnalyticsManager.trackEvent("Account Screen - Delete Account Succeded")
                delay(300)
                state.update { it.copy(showProgress = false, close = true) }
            } else {
                // showProgress is cleared only inside this let, that is, when an exception is
                // present; a null message is logged as an empty string.
                result.exceptionOrNull()?.let { error ->
                    AnalyticsManager.logEvent(
                        "Account Screen - Delete Account Error",
                        "Error" to (error.message ?: "")
                    )
                    delay(300)
                    state.update { it.copy(showProgress = false) }
                }
            }
        }
    }

    fun setAutoBackup(value: Boolean){
       // Writes the setting to BackupManager first, then mirrors it into the state synchronously.
       BackupManager.setAutoBackupEnabled(value)
       state.update { it.copy(autoBackupEnabled = value) }
    }

    fun startBackup() {
        // The public start functions only forward to the private coroutine launchers.
        backup()
    }

    fun startRestore() {
        restore()
    }

    fun signOut() {
        viewModelScope.launch {
            AccountManager.signOut()
            AnalyticsManager.trackEvent("Account Screen - SignOut Succeded")
            // close is set only after both the sign-out call and the analytics event have
            // returned.
            state.update { it.copy(close = true) }
        }
    }
}
