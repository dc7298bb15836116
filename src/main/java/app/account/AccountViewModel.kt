/*
 * Holds the account screen's state as a StateFlow and fills it once, when the ViewModel is
 * created, from the stored login preferences. If the user is logged in, the state gets a provider
 * entry and the progress flag is cleared; otherwise the state is marked to close. deleteAccount
 * and signOut each run in viewModelScope and report their outcome by updating the same state.
 */
package app.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.LoginPreferences
import app.resources.StringIds
import auth.LoginProvider
import auth3.AuthProvider
import com.velmerel.managers.AnalyticsManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AccountViewModel : ViewModel() {

    /**
     * Only this class writes to this flow; stateFlow exposes the same flow read-only.
     */
    private val state = MutableStateFlow(AccountSupabaseState())
    val stateFlow: StateFlow<AccountSupabaseState> = state

    init {
        // Runs once for each ViewModel instance.
        viewModelScope.launch { loadAccount() }
    }

    private fun loadAccount() {
        try {
            val prefs = LoginPreferences

            // Not logged in: only close is set, so provider keeps its default and showProgress is
            // not cleared.
            if (!prefs.isLoggedIn) {
                state.update { it.copy(close = true) }
                return
            }


            val email = prefs.supabaseEmail
            val appId = prefs.supabaseAppId

            // A null appId gets the same Google entry as LoginProvider.Google, and a missing email
            // becomes an empty string.
            val provider = when (appId) {
                LoginProvider.Google -> AuthProvider(
                    icon = StringIds.google,
                    account = "Google",
                    email = email.orEmpty()
                )

                LoginProvider.Apple -> AuthProvider(
                    icon = StringIds.apple,
                    account = "Apple",
                    email = email.orEmpty()
                )

                null -> {
                    AuthProvider(
                        icon = StringIds.google,
                        account = "Google",
                        email = email.orEmpty()
                    )
                }
            }

            state.update {
                it.copy(
                    provider = provider,
                    showProgress = false
                )
            }

        } catch (e: Exception) {
            state.update {
                it.copy(
                    close = true
                )
            }
        }
    }

    fun deleteAccount() {
        viewModelScope.launch {
            // Progress is shown before the call, and both the success and failure paths clear it.
            state.update { it.copy(showProgress = true) }
            try {
                LoginPreferences.retrySupabaseSync()
                AnalyticsManager.trackEvent("Account Screen - Delete Account Succeded")
                state.update { it.copy(showProgress = false, close = true) }
            } catch (e: Exception) {
                // On failure the user is signed out, the error message is logged ("Unknown error"
                // when null), and close is not set.
                LoginPreferences.signOut()
                AnalyticsManager.registerAction(
                    "Account Screen - Delete Account Error",
                    mapOf("error" to (e.message ?: "Unknown error"))
                )
                state.update { it.copy(showProgress = false) }
            }
        }
    }

    fun signOut() {
        viewModelScope.launch {
            try {
                LoginPreferences.signOut()
                AnalyticsManager.trackEvent("Account Screen - SignOut Succeded")
                state.update { it.copy(close = true) }
            } catch (e: Exception) {
                // The failure path signs out again and closes, so close is set whether or not the
                // first sign-out throws.
                LoginPreferences.signOut()
                state.update { it.copy(close = true) }
            }
        }
    }
}
