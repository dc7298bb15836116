/*
 * Shows a premium subscription screen with an annual and a monthly plan, fills in prices from
 * PricingHelper, and starts purchases or restores through BillingManager. onCreate reads the
 * launch extras, logs the view, wires the click handlers, selects the annual plan and registers
 * the billing listeners. Billing callbacks arrive through three listener fields that route to the
 * handle methods. The chosen plan lives in productToPurchase, and three cached text fields hold
 * strings built by updatePrices, which the plan click handlers swap into the views. After a
 * successful purchase or restore, the screen sets RESULT_OK before leaving.
 */
package com.velmerel.view.premium

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.transition.BaseActivity
import wd.ProductsCallback as PurchaseListener
import wd.ProductsResult as PurchaseResult
import wd.ProductsListener as PurchasesLoadedListener
import billing.RestoreListener
import billing.RestoreResult
import billing.StoreError
import com.velmerel.cheerleader.BuildConfig
import com.velmerel.facts.R
import com.velmerel.managers.BillingManager
import com.velmerel.utils.hideViews
import com.velmerel.view.quotes.QuotesHomeActivity
import common.DialogHelper
import common.Extras
import common.showInterstitial
import common.showInterstitialOnClose
import common.showSuccessToast
import common.showToast
import databinding.PremiumHorizontalListBinding
import com.velmerel.managers.Analytics
import helpers.AppPrefs
import helpers.BrowserUtils
import helpers.LottieHelper
import helpers.PricingHelper
import helpers.PurchaseEvent
import ie.BillingStore as Store
import java.math.RoundingMode
import java.text.DecimalFormat

class PremiumHorizontalListActivity : BaseActivity() {

    /**
     * Inflated on first access, which is setContentView in onCreate, so every later use shares
     * that one view tree.
     */
    private val binding by lazy { PremiumHorizontalListBinding.inflate(layoutInflater) }
    private var progressDialog: ProgressDialog? = null
    private var extraPlacement: String? = null
    private var extraCampaign: String? = null
    private var extraSubject: String? = null
    private var extraOrigin: String? = null
    private var fromSplash: Boolean = false
    /**
     * Assigned only by onAnnualClicked or onMonthlyClicked, and it holds the string resource value
     * for that plan. Reading it before either handler has run throws.
     */
    private lateinit var productToPurchase: String
    /**
     * These stay empty until updatePrices finds a non-empty price, so a plan click before that
     * writes empty text into the views.
     */
    private var monthlyPriceText = ""
    private var annualTrialText = ""
    private var annualMonthlyPriceText = ""

    /**
     * Kept as fields so BillingManager always receives the same listener instances. Each one only
     * forwards to a handler method below.
     */
    private val purchasesListener = PurchasesLoadedListener { purchases ->
        onBillingListUpdated(purchases)
    }

    private val purchaseListener = PurchaseListener { result ->
        handlePurchaseResult(result)
    }

    private val restoreListener = RestoreListener { result ->
        handleRestoreResult(result)
    }

    /**
     * Registered while the activity is being constructed, because the Activity Result API requires
     * registration before the activity is started.
     */
    private val purchaseLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(), this::onPurchaseActivityResult
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Each extra is copied only if present, so absent ones leave the field null, or false for
        // fromSplash.
        intent.apply {
            if (hasExtra(Extras.PLACEMENT)) extraPlacement = getStringExtra(Extras.PLACEMENT)
            if (hasExtra(Extras.CAMPAIGN)) extraCampaign = getStringExtra(Extras.CAMPAIGN)
            if (hasExtra(Extras.SUBJECT)) extraSubject = getStringExtra(Extras.SUBJECT)
            if (hasExtra(Extras.ORIGIN)) extraOrigin = getStringExtra(Extras.ORIGIN)
            if (hasExtra("from_splash")) fromSplash = getBooleanExtra("from_splash", false)
        }
        // Rises each time onCreate runs, including when the activity is recreated after a
        // configuration change.
        AppPrefs.premiumTrialViews = AppPrefs.premiumTrialViews + 1

        Analytics.logTrialView(
            event = "Premium Trial View",
            placement = extraPlacement,
            subject = extraSubject,
            campaign = extraCampaign,
            origin = extraOrigin,
            sourceScreen = "Premium Screen - Horizontal Pricing List",
            null
        )

        // The order is required. The listeners must be set before setupTrialViews clicks rbAnnual,
        // because that click reaches onAnnualClicked and is what initializes productToPurchase.
        setupListeners()
        setupTrialViews()
        startBilling()
    }

    override fun onResume() {
        super.onResume()
        // Passes false so that returning to the screen keeps the user's plan choice. Only the
        // billing-list callback forces the annual option.
        updatePrices(false)
    }

    private fun setupTrialViews() {
        binding.apply {
            setupWindowInsets()
            // Simulates a tap so that onAnnualClicked runs, logging the selection and setting the
            // annual product.
            rbAnnual.performClick()
            tvYearlyTrialDiscount.text =
                getString(R.string.premium_view_trial_save_discount, "48%")
            // Any other flavor keeps all views unchanged.
            when (BuildConfig.FLAVOR) {
                "motivation" -> hideViews(imgPremium)
                "iam" -> {
                    hideViews(imgOnboardingFullScreen, lottieView)
                    LottieHelper.play(lottieView, "animation_onboarding_premium")
                }
            }
        }
    }

    private fun setupWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, windowInsets ->
            onApplyWindowInsets(v, windowInsets)
        }
    }

    /**
     * Adds the system-bar top inset to a fixed margin for the header's top padding. For example, a
     * 24px margin and a 63px status bar give 87px. Returning CONSUMED stops the insets from
     * reaching child views.
     */
    private fun onApplyWindowInsets(
        v: View,
        windowInsets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val margin = resources.getDimensionPixelOffset(R.dimen.size_03)
        val header = binding.relativeBar
        val top = margin + windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).top
        header.setPadding(
            header.paddingLeft,
            top,
            header.paddingRight,
            header.paddingBottom
        )
        return WindowInsetsCompat.CONSUMED
    }

    private fun setupListeners() {
        binding.apply {
            ivClose.setOnClickListener(::onCloseClicked)
            tvTerms.setOnClickListener(::onTermsClicked)
            tvRestore.setOnClickListener(::onRestoreClicked)
            btPurchase.setOnClickListener(::onPurchaseClicked)
            rbAnnual.setOnClickListener(::onAnnualClicked)
            rbMonthly.setOnClickListener(::onMonthlyClicked)
            tvPromoCode.setOnClickListener(::openOtherOptions)
        }
        // Back shows an interstitial and closes without setting a result, unlike the close button.
        onBackPressedDispatcher.addCallback {
            showInterstitial(activity = this@PremiumHorizontalListActivity)
            closeScreen(this@PremiumHorizontalListActivity)
        }
    }

    /**
     * Forwards the four tracking extras but not from_splash. Whatever the options screen returns
     * is handled by onPurchaseActivityResult.
     */
    private fun openOtherOptions(view: View) {
        Analytics.logEvent(
            event = "Premium - Others Touched",
            param = "Source Screen" to "Premium Screen - Horizontal Pricing List"
        )
        val intent = Intent(this, PremiumOptionsActivity::class.java)
        intent.putExtra(Extras.PLACEMENT, extraPlacement)
        intent.putExtra(Extras.CAMPAIGN, extraCampaign)
        intent.putExtra(Extras.SUBJECT, extraSubject)
        intent.putExtra(Extras.ORIGIN, extraOrigin)
        purchaseLauncher.launch(intent)
    }

    private fun onCloseClicked(view: View) {
        showInterstitialOnClose(activity = this)
        // When launched from the splash screen, no result is set and the app moves on to the
        // quotes home. Otherwise the result reflects AppPrefs.isPremiumUser at the moment of the
        // tap.
        if (fromSplash) {
            openQuotesHome()
        } else {
            val data = Intent()
            if (AppPrefs.isPremiumUser)
                setResult(Activity.RESULT_OK, data)
            else setResult(Activity.RESULT_CANCELED, data)
            closeScreen(this@PremiumHorizontalListActivity)
        }

    }

    /**
     * Logs first, then opens the terms URL in the also block.
     */
    private fun onTermsClicked(view: View) =
        Analytics.logEvent(
            event = "Settings - Terms Touched",
            param = "Source Screen" to "Premium Screen - Horizontal Pricing List"
        ).also {
            BrowserUtils.open(this, getString(R.string.terms_and_conditions_url))
        }

    private fun onRestoreClicked(view: View) {
        Analytics.logEvent(
            event = "Restore Touched",
            param = "Source Screen" to "Premium Screen - Horizontal Pricing List"
        )
        // The dialog cannot be cancelled by the user, and each branch of handleRestoreResult
        // dismisses it.
        progressDialog = DialogHelper.show(
            activity = this, message = getString(R.string.restoring), canCancel = false
        )
        BillingManager.restore(activity = this, history = true, listener = restoreListener)
    }

    private fun onPurchaseClicked(view: View) {
        Analytics.logEvent(
            event = "Premium Screen - Purchase Button Tapped",
            param = "Source Screen" to "Premium Screen - Horizontal Pricing List"
        )
        // Buys whichever product the most recent plan click stored.
        BillingManager.purchase(
            productId = productToPurchase,
            activity = this,
            purchaseEvent = PurchaseEvent(
                eventName = "Premium Purchased",
                placement = extraPlacement,
                subject = extraSubject,
                campaign = extraCampaign,
                origin = extraOrigin,
                sourceScreen = "Premium Screen - Horizontal Pricing List"
            )
        )
    }

    /**
     * Restores the cached annual texts and fades the call-to-action and price line back to full
     * opacity over 400 ms, reversing onMonthlyClicked.
     */
    private fun onAnnualClicked(view: View) = binding.run {
        Analytics.logScreenEvent(
            screenEvent = "Premium Screen - Premium Option Selected",
            params = mapOf(
                "Premium Option" to "Annual",
                "Source Screen" to "Premium Screen - Horizontal Pricing List"
            )
        )
        productToPurchase = getString(R.string.premium_annual)
        rbAnnual.isChecked = true
        rbMonthly.isChecked = false
        tvCallToAction.text = getString(R.string.enjoy_first_free)
        tvAcquiredAt.text = annualMonthlyPriceText
        tvCancelAnytime.text = annualTrialText
        tvCallToAction.animate().setDuration(400).alpha(1.0F)
        tvAcquiredAt.animate().setDuration(400).alpha(1.0F)
    }

    /**
     * Fades the call-to-action and price line to zero alpha, which hides them but keeps them in
     * the layout. Only the cancel-anytime text is replaced.
     */
    private fun onMonthlyClicked(view: View) = binding.run {
        Analytics.logScreenEvent(
            screenEvent = "Premium Screen - Premium Option Selected",
            params = mapOf(
                "Premium Option" to "Monthly",
                "Source Screen" to "Premium Screen - Horizontal Pricing List"
            )
        )
        productToPurchase = getString(R.string.premium_monthly)
        rbAnnual.isChecked = false
        rbMonthly.isChecked = true
        tvCancelAnytime.text = monthlyPriceText
        tvCallToAction.animate().setDuration(400).alpha(0.0F)
        tvAcquiredAt.animate().setDuration(400).alpha(0.0F)
    }

    private fun startBilling() {
        // setListener routes purchase outcomes to handlePurchaseResult. loadPurchases reports
        // through purchasesListener, which reruns updatePrices with the annual option forced.
        BillingManager.setListener(activity = this, listener = purchaseListener)
        BillingManager.loadPurchases(
            activity = this, listener = purchasesListener
        )
    }

    private fun handlePurchaseResult(result: PurchaseResult) {
        when (result) {
            is PurchaseResult.Success -> {
                // onPurchaseSuccess runs once for each purchase in the list, and an empty list
                // leaves the screen open.
                result.purchases.forEach {
                    onPurchaseSuccess()
                }
            }
            is PurchaseResult.Error -> {
                // The event name depends on the store, so RevenueCat and Google Play errors are
                // logged under separate names.
                val event =
                    if (result.store == Store.RevenueCat) "Error RevenueCat purchase product"
                    else "Error Google Play purchase product"
                Analytics.logError(
                    event,
                    result.message,
                    PremiumOptionsActivity::class.java.simpleName,
                    emptyMap()
                )
            }
        }
    }

    /**
     * Re-reads the prices through updatePrices(true), which also checks the annual option.
     */
    private fun onBillingListUpdated(purchases: ArrayList<*>?) {
        updatePrices(true)
    }

    private fun handleRestoreResult(result: RestoreResult) {
        when (result) {
            is RestoreResult.Success -> {
                // A Success result that carries StoreError.RestoreFailed is handled like a
                // failure: it shows a toast, dismisses the dialog and leaves the screen open.
                if (result.error is StoreError.RestoreFailed) {
                    showToast(
                        activity = this,
                        message = getString(R.string.store_manager_error_restoring_subscription),
                        duration = Toast.LENGTH_SHORT
                    )
                    progressDialog?.dismiss()
                } else {
                    Analytics.logEvent(
                        event = "Purchase Premium Restored",
                        param = "Source Screen" to "Premium Screen - Horizontal Pricing List"
                    )
                    showToast(
                        activity = this,
                        message = getString(R.string.premium_restored),
                        duration = Toast.LENGTH_SHORT
                    )
                    progressDialog?.dismiss()
                    // Sets RESULT_OK and calls finish directly rather than closeScreen.
                    setResult(RESULT_OK, Intent())
                    finish()
                }
            }
            is RestoreResult.Failure -> {
                showToast(
                    activity = this,
                    message = getString(R.string.store_manager_error_restoring_subscription),
                    duration = Toast.LENGTH_SHORT
                )
                progressDialog?.dismiss()
            }
        }
    }

    private fun onPurchaseSuccess() {
        showSuccessToast(this, getString(R.string.premium_purchased), Toast.LENGTH_SHORT)
        setResult(Activity.RESULT_OK, Intent())
        closeScreen(this@PremiumHorizontalListActivity)
    }

    private fun onPurchaseActivityResult(result: ActivityResult) {
        // Any other result code leaves this screen open so the user can still pick a plan here.
        if (result.resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, Intent())
            closeScreen(this@PremiumHorizontalListActivity)
        }
    }

    /**
     * Setting rbAnnual.isChecked directly does not fire its click listener, so productToPurchase
     * is left unchanged. tvCancelAnytime first gets the trial-days text, which is replaced by
     * annualTrialText when annual is checked and a yearly price exists.
     */
    private fun updatePrices(selectAnnualOption: Boolean) = binding.run {
        val monthlyPrice = PricingHelper.formatPrice(getString(R.string.premium_monthly))
        val yearlyPrice = PricingHelper.formatPrice(getString(R.string.premium_annual))
        if (selectAnnualOption) rbAnnual.isChecked = true
        tvCancelAnytime.text =
            resources.getString(R.string.trial_days, PricingHelper.trialDays())
        // If the formatted monthly price is empty, this block is skipped and the previous monthly
        // texts are kept.
        if (monthlyPrice.isNotEmpty()) {
            tvMonthlyPrice.text =
                PricingHelper.formatPrice(getString(R.string.premium_monthly))
            monthlyPriceText = "${PricingHelper.formatPrice(getString(R.string.premium_monthly))} ${
                getString(R.string.premium_subscription_per_month)
            }"
        }
        if (yearlyPrice.isNotEmpty()) {
            annualTrialText = resources.getString(
                R.string.price_and_trial_days,
                PricingHelper.trialDays(),
                yearlyPrice
            )
            if (rbAnnual.isChecked) tvCancelAnytime.text = annualTrialText
            tvAnnualPrice.text = "$yearlyPrice*"
            tvCallToAction.text =
                resources.getString(R.string.onboarding_trial_1, PricingHelper.trialDays())
            // With no raw annual price, the early return skips the per-month text and the
            // fade-ins, so annualMonthlyPriceText keeps its previous value.
            if (PricingHelper.priceOf(getString(R.string.premium_annual)).equals("", true))
                return@run
            // Annual price in micros spread over 12 months
            val priceWithoutTaxes =
                PricingHelper.priceOf(getString(R.string.premium_annual)).toFloat() / 12000000
            // Worked example: a raw price of "47990000" gives 3.99916…, which RoundingMode.DOWN
            // truncates to "3.99" instead of rounding up to "4.00". DecimalFormat uses the default
            // locale, so the decimal separator follows it.
            val finalPrice = DecimalFormat("0.00").apply {
                roundingMode = RoundingMode.DOWN
            }.format(priceWithoutTaxes)
            // Strips separators and then every non-digit, so that a yearly price of "47.99"
            // becomes "4799".
            val finalYearlyPrice = yearlyPrice.replace("[-+.^:,]".toRegex(), "")
                .replace(Regex("[^\\d.]"), "")
            // The format argument is the yearly price without punctuation, for example "4799".
            // Every match of finalYearlyPrice in the result is then replaced by the per-month
            // figure, for example "3.99". If there is no match, the text stays unchanged.
            annualMonthlyPriceText = getString(
                R.string.onboarding_trial_6, yearlyPrice.replace("\\p{P}".toRegex(), "")
            ).replace(finalYearlyPrice.toRegex(), finalPrice)
            if (rbAnnual.isChecked) {
                tvAcquiredAt.text = annualMonthlyPriceText
            }
            tvCallToAction.animate().setDuration(400).alpha(1.0F)
            tvAcquiredAt.animate().setDuration(400).alpha(1.0F)
        }
    }

    /**
     * Finishing removes this screen, so pressing back from quotes home does not return here.
     */
    private fun openQuotesHome() {
        startActivity(Intent(this, QuotesHomeActivity::class.java))
        finish()
    }
}
