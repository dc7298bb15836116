package com.velmerel.view.menu.settings.login

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.account.AccountScreen
import app.account.BackupViewModel
import app.theme.AppTheme
import app.transition.BaseActivity

/**
 * Account screen for users not signed in through Supabase: backup, restore and auto backup.
 * The screen closes itself when the state asks for it (after logout or account deletion).
 */
class AccountActivity : BaseActivity() {

    private val viewModel: BackupViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                val state by viewModel.stateFlow.collectAsState()
                LaunchedEffect(state.close) {
                    if (state.close) closeScreen(this@AccountActivity)
                }
                AccountScreen(
                    accountState = state,
                    onAutoBackupChanged = { viewModel.setAutoBackup(it) },
                    onBackup = { viewModel.startBackup() },
                    onRestore = { viewModel.startRestore() },
                    onDeleteAccount = { viewModel.deleteAccount() },
                    onLogout = { viewModel.signOut() },
                    onClose = { closeScreen(this@AccountActivity) }
                )
            }
        }
    }
}
