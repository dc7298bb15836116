/*
 * Shows the user's current premium status and sends them on to store management, the cancel flow
 * or the paywall. Each time the screen resumes it asks BillingManager to restore purchases. The
 * result comes back through billingCallback. A Success state picks one of three renderers
 * (subscription, lifetime or never subscribed), and each renderer shows only its own views, while
 * an Error shows a toast. Buttons and the back handler are wired once in onCreate. A paywall
 * launched from the Go Premium button reports back through restoreLauncher, and RESULT_OK sends
 * the user to QuotesHomeActivity.
 */
package com.velmerel.view.menu.subscription

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import common.AlertDialogs
import com.velmerel.managers.AnalyticsManager as Analytics
import cf.Navigator
import com.velmerel.managers.PremiumIntents as PaywallNavigator
import com.velmerel.managers.LanguageManager as PremiumUtils
import common.ViewUtils
import com.velmerel.billing.BillingResult
import com.velmerel.billing.PurchaseState as BillingState
import com.velmerel.facts.R
import com.velmerel.managers.BillingManager
import com.velmerel.utils.applyHighlight
import com.velmerel.utils.applyLink
import com.velmerel.utils.hideViews
import com.velmerel.utils.showViews
import com.velmerel.view.quotes.QuotesHomeActivity
import com.revenuecat.purchases.PeriodType
import app.transition.BaseActivity
import nf.ActivityLauncher
import nf.ActivityUtils
import nf.DateFormatter
import app.utils.DateUtils
import nf.IntentExtras
import wd.PurchaseCallback2 as BillingCallback
import com.velmerel.managers.PurchasePeriod
import com.velmerel.managers.SettingsManager
import databinding.ManageSubscriptionBinding

class ManageSubscriptionActivity: BaseActivity() {

    /**
     * Inflated on first access. setContentView in onCreate touches it first, so every later use
     * works on the same view tree that is on screen.
     */
    private val binding by lazy { ManageSubscriptionBinding.inflate(layoutInflater) }
    /**
     * One callback instance is reused for every restore call, so every restore result goes through
     * handleBillingResult.
     */
    private val billingCallback = BillingCallback { result -> handleBillingResult(result) }

    /**
     * Registered while the activity is being constructed, as the Activity Result API requires
     * registration before the activity starts. onPremiumClick uses it to launch the paywall.
     */
    private val restoreLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        handleActivityResult(result)
    }

    // ViewBehavior
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupListeners()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on create, so the shown state is fetched again after the
        // user returns from the store page or the paywall.
        restorePurchases()
    }

    // Billing
    private fun handleBillingResult(result: BillingResult) {

        when(result) {
            is BillingResult.Success -> showBillingState(result.state)
            is BillingResult.Error -> ActivityUtils.showToast(this, getString(R.string.store_manager_error_restoring_subscription), Toast.LENGTH_SHORT)
        }

    }

    private fun restorePurchases() {
        BillingManager.restore(this, false, billingCallback)
    }

    private fun isEligibleForSubscription(): Boolean {
        // True only when both checks pass: the fixed list must contain "facts", and ViewUtils must
        // support the current language.
        return listOf("motivation", "iam").contains("facts") && ViewUtils.isSupported(PremiumUtils.currentLanguage())
    }

    // Handle Activity result
    private fun handleActivityResult(result: ActivityResult) {

        // Any other result code, such as a paywall closed without buying, leaves this screen as it
        // is.
        if (result.resultCode == RESULT_OK) {
            val i = Intent(this, QuotesHomeActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP reuses an existing QuotesHomeActivity in the task and
            // drops the activities above it, rather than stacking a new copy.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(i)
        }

    }

    // Show billing State
    private fun showBillingState(state: BillingState) {

        binding.apply {

            // Subscription is checked before Lifetime. Any other state falls through to the
            // never-subscribed view.
            if (state is BillingState.Subscription) {
                showSubscriptionState(state)
            } else if(state is BillingState.Lifetime) {
               showLifetimeState(state)
            } else {
                showNeverSubscribedState()
            }

        }

    }

    private fun showLifetimeState(lifetime: BillingState.Lifetime) {

        val dateFormat = ViewUtils.dateFormat(PremiumUtils.currentLanguage())
        val startDate = lifetime.purchaseDate

            binding.apply {

                txtEndDate.text = DateFormatter.format(startDate, dateFormat)


                val infoText = SpannableString(getString(R.string.subscriptions_footer_lifetime_text))
                val infoTextHighlight = getString(R.string.subscriptions_footer_refund_button)
                // applyLink turns the refund-button text inside the lifetime footer into a link.
                infoText.applyLink(infoTextHighlight)
                val text = SpannableStringBuilder().append(infoText)

                txtExtraInformation.text = infoText
                txtTitle.text = getString(R.string.app_name) + " " + getString(R.string.subscriptions_state_title_lifetime)

                showViews(linearProduct, linearStartDate, txtExtraInformation)
                // A lifetime purchase has no end date, so the end-date row and the line between
                // the dates are hidden.
                hideViews(linearEndDate, viewLineDates)

            }

    }

    private fun showNeverSubscribedState() {

        binding.apply {
            txtNeverSubscribed.text = getString(R.string.subscriptions_never_subscribed_text)
            // The footer string takes the app name as its format argument.
            txtNoSubscription.text = getString(R.string.subscriptions_footer_notsubscribed_text, getString(R.string.app_name))
            showViews(txtNoSubscription, btnGoPremium)
        }

    }

    private fun showSubscriptionState(sub: BillingState.Subscription) {

        binding.apply {

            // All date rows are shown up front, and the branches below add only the footer text
            // and one button.
            showViews(linearProduct, linearStartDate, linearEndDate, viewLineDates)

            val dateFormat = ViewUtils.dateFormat(PremiumUtils.currentLanguage())
            // Both dates are formatted from epoch milliseconds with the pattern for the current
            // language. The trailing 0 is passed as it stands.
            val startDate = DateUtils.format(sub.purchaseDate.time, dateFormat, 0)
            val endDate = DateUtils.format(sub.endDate.time, dateFormat, 0)

            // The title comes from the stored premium tier, not from the subscription object, and
            // any tier other than yearly gets the monthly title.
            if (SettingsManager.getPremiumTier() == PurchasePeriod.yearly.name) {
                txtTitle.text = getString(R.string.app_name) + " " + getString(R.string.subscriptions_state_title_yearly)
            } else {
                txtTitle.text = getString(R.string.app_name) + " " + getString(R.string.subscriptions_state_title_monthly)
            }

            txtEndDate.text = endDate

            // Trial is checked first, so a trial on a monthly product still shows the trial footer
            // and the Manage button rather than Cancel.
            if (sub.periodType == PeriodType.TRIAL) {

                // Trial Period
                txtExtraInformation.text = getString(R.string.subscriptions_footer_trial_text)
                txtStartDate.text = startDate
                showViews(btnManage)

            } else if(sub.isMonthly()) {

                // Monthly Subscription
                val infoText = SpannableString(getString(R.string.subscriptions_footer_monthly_text))
                val infoTextHighlight = getString(R.string.subscriptions_footer_refund_button)
                // The refund-button text is made a link inside the monthly footer.
                infoText.applyLink(infoTextHighlight)
                val text = SpannableStringBuilder().append(infoText)
                txtExtraInformation.text = infoText

                txtStartDate.text = startDate
                // Only the monthly branch shows the in-app Cancel button, which leads to the
                // confirmation alert in onCancelClick.
                showViews(btnCancelSubscription)


            } else {

                // Any subscription that is neither a trial nor monthly (yearly, for example) gets
                // the cancelled footer with its highlighted part and the Manage button.
                val infoText = SpannableString(getString(R.string.subscriptions_footer_cancelled_text))
                val infoTextHighlight = getString(R.string.subscriptions_footer_cancelled_highlight)
                infoText.applyHighlight(infoTextHighlight)
                val text = SpannableStringBuilder().append(infoText)
                txtExtraInformation.text = infoText

                txtStartDate.text = startDate

                showViews(btnManage)
            }

            // Shown after the branches because each of the three sets its text.
            showViews(txtExtraInformation)

        }

    }

    // Setup listeners
    private fun setupListeners() {

        binding.apply {

            // Replaces the default back behaviour, so going back always leads home with the exit
            // transition instead of just finishing.
            onBackPressedDispatcher.addCallback {
                ActivityUtils.goToHome(this@ManageSubscriptionActivity)
                applyExitTransition()
            }

            btnClose.setOnClickListener { view -> onCloseClick(view) }
            btnManage.setOnClickListener { view -> onManageClick(view) }
            btnCancelSubscription.setOnClickListener { view -> onCancelClick(view) }
            btnGoPremium.setOnClickListener { view -> onPremiumClick(view) }

        }

    }

    // Click listeners
    private fun onCloseClick(view: View) {
        ActivityUtils.closeToHome(this)
        applyExitTransition()
    }

    private fun onManageClick(view: View) {
        Analytics.track("Manage Premium - Manage")
        Navigator.openStoreManagement(this)
    }

    private fun onCancelClick(view: View) {

        Analytics.track("Manage Premium - Cancel")

        // The positive button keeps the subscription and only logs the tap. The negative button
        // carries on to the cancel flow.
        AlertDialogs.showAlert(
            activity = this,
            image = R.drawable.ic_alert,
            title = getString(R.string.premium_sale_dismiss_alert_title),
            message = getString(R.string.premium_expiration_alert_message),
            positiveButton = getString(R.string.keep_subscription) to {
                Analytics.track("Cancel Subscription Alert - Keep Subscription Button Tapped")
            },
            negativeButton = getString(R.string.cancel_subscription) to {
                Analytics.track("Cancel Subscription Alert - Cancel Subscription Button Tapped")

                // When the eligibility check passes, a screen asking for reasons opens first.
                // Otherwise the user goes straight to the store's management page.
                if (isEligibleForSubscription()) {
                    startActivity(Intent(this, CancelSubscriptionReasonsActivity::class.java))
                    applyEnterTransition()
                } else {
                    Navigator.openStoreManagement(this)
                }

            },
            openDialog = { Analytics.track("Cancel Subscription Alert - Viewed") },
            closeDialog = { Analytics.track("Cancel Subscription Alert - Close Button Tapped") }
        )
    }

    private fun onPremiumClick(view: View) {

        Analytics.track("Manage Premium - Premium")

        val i = PaywallNavigator.createIntent(this)
        // Tags the paywall launch with the source "Button".
        i.putExtra(IntentExtras.SOURCE_KEY, "Button")

        // Launching through restoreLauncher routes the paywall's result to handleActivityResult.
        ActivityLauncher.launchForResult(restoreLauncher, this, i)

    }

}
