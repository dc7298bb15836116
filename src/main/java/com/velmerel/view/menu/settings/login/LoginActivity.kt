package com.velmerel.view.menu.settings.login

import app.account.LoginScreen
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.lifecycleScope
import auth.AppleSignInIntent
import app.auth.LoginPreferences
import app.auth.LoginStatus
import app.auth.SupabaseMigrationManager
import app.transition.BaseActivity
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppLauncher
import com.velmerel.supabase.worker.SyncPendingOperationsWorker
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import auth.LoginProvider
import app.theme.AppTheme
import app.utils.LegalUrls
import app.utils.logError

/**
 * Activity hosting the Compose login screen.
 *
 * Sign-in callback deep links are handled both from the launching intent and
 * from intents delivered while the activity is running.
 */
class LoginActivity : BaseActivity() {

    /**
     * Set once an Apple sign-in completes; passed to the login screen.
     */
    private val appleSignedIn = mutableStateOf(false)

    // ==================== LAUNCHING ====================
    private fun startLogin(provider: LoginProvider) {
        // The work runs in lifecycleScope, so it is cancelled if the activity is destroyed
        // part-way through.
        lifecycleScope.launch {
            AnalyticsManager.trackEvent("Login Screen - Login Succeded")

            // First login ever: run all migrations; otherwise run a sync.
            try {
            withContext(Dispatchers.IO) {
                // Migrations run only when both flags still show a first-time user; a user who is
                // already on Supabase but has a NEVER_LOGGED status gets a sync instead.
                val isFirstLoginEver = LoginPreferences.supabaseLoginStatus == LoginStatus.NEVER_LOGGED &&
                    !LoginPreferences.isUsingSupabase

                if (isFirstLoginEver) {
                    SupabaseMigrationManager.runAllMigrations()
                } else {
                    SupabaseMigrationManager.syncAll()
                }
            }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                logError(e, mapOf("context" to "startLogin"))
                return@launch
            }

            // These flags are set only after the IO block returns, so a throw there or a
            // cancellation leaves them unchanged and the next attempt takes the same branch again.
            LoginPreferences.isUsingSupabase = true
            LoginPreferences.supabaseLoginStatus = LoginStatus.LOGGED_ACTIVE

            // Attach the Supabase user id to analytics
            val supabaseUserId = LoginPreferences.supabaseUserId
            supabaseUserId?.toString()?.let {
                AnalyticsManager.broadcastEventPairsLogged("Supabase UserId" to it)
            }

            // Send pending operations now that the session is active.
            if (LoginPreferences.supabaseLoginStatus == LoginStatus.LOGGED_ACTIVE) {
                SyncPendingOperationsWorker.scheduleIfStale()
            }

            // The login screen observes this state, so setting it updates the UI once the
            // migration or sync has finished.
            if (provider == LoginProvider.Apple) {
                appleSignedIn.value = true
            }
        }
    }

    // ==================== DEEP LINK ====================

    /**
     * Processes an Apple Sign-In callback intent. Failures are logged and
     * reported to analytics, and the user stays on the login screen.
     */
    private fun handleIntentData(intent: Intent) {
        // Intents without data are ignored and no coroutine is started.
        val uriString = intent.data?.toString() ?: intent.dataString ?: return

        lifecycleScope.launch {
            try {
                val processed = AppleSignInIntent().process(intent)
                if (!processed) {
                    AnalyticsManager.registerAction("Apple Sign-In Error", mapOf(
                        "Error" to "AppleLoginIntentFailure",
                        "Message" to "Apple login intent processing failed",
                    ))
                    return@launch
                }

                // startLogin launches its own coroutine, so failures inside it are not caught by
                // this try block.
                startLogin(LoginProvider.Apple)
            } catch (e: Exception) {
                logError(e, mapOf("context" to "handleAppleLoginIntent"))
                AnalyticsManager.registerAction("Apple Sign-In Error", mapOf(
                    "Error" to "AppleIntentException (${e::class.java.simpleName})",
                    "Message" to e.message,
                ))
            }
        }
    }

    // ==================== UI ====================

    /**
     * Root composition. Wraps the login screen in `AppTheme`.
     */
    @Composable
    private fun loginScreenContent() {
        AppTheme {
            loginOptions()
        }
    }

    @Composable
    private fun loginOptions() {
        LoginScreen(
            onCloseClick = { close() },
            onTermsClicked = { openTerms() },
            onPrivacyClicked = { openPrivacy() },
            viewModelState = appleSignedIn,
        )
    }

    private fun close() {
        closeScreen(this)
    }

    private fun openTerms() {
        AppLauncher.openUrl(this, LegalUrls.getTermsUrl(this))
    }

    private fun openPrivacy() {
        AppLauncher.openUrl(this, LegalUrls.getPrivacyPolicyUrl(this))
    }

    // ==================== LIFECYCLE ====================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Handle a deep link delivered with the launching intent
        intent?.let {
            // Only intents that carry data are forwarded; a plain launch just shows the screen.
            if (it.data != null || it.dataString != null) {
                handleIntentData(it)
            }
        }

        setContent {
            loginScreenContent()
        }
    }

    /** Handles callback deep links delivered while the activity is running. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later reads of `intent` return this callback rather
        // than the original launch intent.
        setIntent(intent)
        handleIntentData(intent)
    }

}
