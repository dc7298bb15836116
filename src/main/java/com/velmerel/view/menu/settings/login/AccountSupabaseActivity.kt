/*
 * Shows the signed-in account screen from AccountViewModel's state flow and forwards delete,
 * logout and close to the view model or to closeScreen. Because the flow is collected as Compose
 * state, each new state redraws the screen and rechecks the close flag.
 */
package com.velmerel.view.menu.settings.login

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.account.AccountSupabaseScreen
import app.account.AccountViewModel
import app.theme.AppTheme
import app.transition.BaseActivity

/**
 * Account screen for users signed in through Supabase. The screen closes itself when the state
 * asks for it (after logout or account deletion).
 */
class AccountSupabaseActivity : BaseActivity() {

    private val viewModel: AccountViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                val state by viewModel.stateFlow.collectAsState()
                // Keyed on state.close, so the effect reruns only when that flag changes, not on
                // every state update.
                LaunchedEffect(state.close) {
                    if (state.close) closeScreen(this@AccountSupabaseActivity)
                }
                AccountSupabaseScreen(
                    accountState = state,
                    onDeleteAccount = { viewModel.deleteAccount() },
                    onLogout = { viewModel.signOut() },
                    onClose = { closeScreen(this@AccountSupabaseActivity) }
                )
            }
        }
    }
}
