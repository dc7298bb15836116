/*
 * Shows a Compose paywall screen, passing the activity's PaywallViewModel to premiumOptionsScreen
 * and routing each UI callback to an activity action. Terms and privacy open URLs through
 * AppLauncher. Purchase and restore set RESULT_OK before closing, while a plain close leaves the
 * result unset, so the caller can tell them apart.
 */
package com.velmerel.view.premium

import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import com.velmerel.managers.AppLauncher
import app.premium2.PaywallViewModel
import app.premium.PremiumOptionsScreen as premiumOptionsScreen
import app.theme.AppTheme
import app.transition.BaseActivity
import app.utils.LegalUrls

// region OptionsPremiumActivity
class OptionsPremiumActivity : BaseActivity() {

    /**
     * viewModels() scopes the instance to this activity, so every recomposition gets the same one
     * and it survives configuration changes.
     */
    private val viewModel: PaywallViewModel by viewModels()

    // region Lifecycle
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { renderPremiumScreen() }
    }
    // endregion

    // region Compose
    @Composable
    private fun renderPremiumScreen() {
        AppTheme {
            renderOptionsContent()
        }
    }

    @Composable
    private fun renderOptionsContent() {
        premiumOptionsScreen(
            appPremiumViewModel = viewModel,
            onTerms = { openPrimaryOption() },
            onPrivacy = { openSecondaryOption() },
            onRestart = { openStoreIntent() },
            onPurchase = { onPurchaseComplete() },
            onRestored = { onRestoreComplete() },
            onClose = { onCloseRequested() }
        )
    }
    // endregion

    // region Actions
    private fun openPrimaryOption() {
        AppLauncher.openUrl(this, LegalUrls.getTermsUrl(this))
    }

    private fun openSecondaryOption() {
        AppLauncher.openUrl(this, LegalUrls.getPrivacyPolicyUrl(this))
    }

    private fun openStoreIntent() {
        // This returns null when the package has no launcher activity, and then the tap does
        // nothing.
        val intent = packageManager.getLaunchIntentForPackage(packageName)
        if (intent != null) {
            // CLEAR_TOP reuses an existing launcher activity in the task and finishes those above
            // it, rather than stacking a new copy.
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }
    }

    private fun onPurchaseComplete() {
        // The result must be set before closing so the caller receives it.
        setResult(RESULT_OK)
        closeScreen(this)
    }

    private fun onRestoreComplete() {
        setResult(RESULT_OK)
        closeScreen(this)
    }

    private fun onCloseRequested() {
        closeScreen(this)
    }
    // endregion
}
// endregion
