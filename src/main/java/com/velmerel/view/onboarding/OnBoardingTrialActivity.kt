/*
 * Runs the onboarding paywall for the annual premium plan. onCreate counts and logs the showing,
 * wires the buttons, registers billing listeners, requests products and starts a timed fade-in of
 * the screen. When the annual product arrives, bindPrice fills the title, price, trial days and a
 * per-month price. The priceDigits, priceText and deferredPriceReveal fields let the price block
 * fade in whether the product list or the entrance animation comes first. Purchase and Continue
 * start the same annual purchase, and a successful result leaves through the close icon to the
 * widget onboarding screen; Restore shows a progress dialog that the restore listener dismisses on
 * every outcome.
 */
package com.velmerel.view.onboarding

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.addCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import cf.ProgressDialogHelper
import cf.confirmExit
import cf.lazyBinding
import cf.showShortMessage
import cf.showToast
import com.velmerel.billing.BillingResult
import com.velmerel.billing.PurchaseState
import com.velmerel.facts.R
import com.velmerel.managers.BillingManager
import com.velmerel.managers.Analytics
import managers.AppPreferences
import ie.BillingStore
import ie.HapticsHelper
import ie.PriceFormatter
import ie.PurchaseEvent
import ie.UrlLauncher
import java.math.RoundingMode
import java.text.DecimalFormat
import app.transition.BaseActivity
import wd.Product
import wd.ProductsCallback
import wd.ProductsListener
import wd.ProductsResult
import wd.Purchase
import wd.PurchaseCallback2
import com.velmerel.cheerleader.databinding.ActivityOnboardingTrialBinding

class OnBoardingTrialActivity : BaseActivity() {
    private val binding by lazyBinding { ActivityOnboardingTrialBinding.inflate(layoutInflater) }
    private var progressDialog: ProgressDialog? = null

    /**
     * Set together by bindPrice, and only once the price micros are non-empty;
     * playEntranceAnimations reads both being non-null as the price already being loaded.
     */
    private var priceDigits: String? = null
    private var priceText: String? = null
    /**
     * Set by playEntranceAnimations when the price was not loaded yet, so bindPrice starts the
     * price fade itself with the same 2000 ms delay.
     */
    private var deferredPriceReveal = false

    // ── Lifecycle ──────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v: View, insets: WindowInsetsCompat ->
            applyWindowInsets(v, insets)
        }
        setupEdgeToEdge()
        // Starts the inactivity timer; onUserInteraction restarts it on every touch or key event.
        resetInactivityTimer()

        // Incremented before logging, so the logged count includes this showing.
        AppPreferences.paywallsCount++
        Analytics.logScreen("Onboarding - Premium", mapOf(
            "Suborigin" to "Original Paywall",
            "Paywalls Count" to AppPreferences.paywallsCount
        ))

        setupListeners()
        // Billing is set up before the animations, so a product list that is already bound has set
        // the price fields before playEntranceAnimations checks them; a later arrival goes through
        // deferredPriceReveal instead.
        setupBilling()
        playEntranceAnimations()
        setupBackground()

        // Cleared once the paywall has been set up and shown.
        AppPreferences.trialPaywallPending = false
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        resetInactivityTimer()
    }

    // ── Insets ──────────────────────────────────────────────────────────────────

    private fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val sb = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Base top margin for the close icon, before the status bar height is added.
        val topMargin = resources.getDimensionPixelOffset(R.dimen.size_04)
        binding.icClose.let { iv ->
            val lp = iv.layoutParams as ViewGroup.MarginLayoutParams
            // Keeps the close icon below the system bar, e.g. a 32 px base margin with a 63 px top
            // inset gives 95 px.
            lp.topMargin = topMargin + sb.top
            iv.layoutParams = lp
        }
        // Consumed here, so no view below the root receives these insets.
        return WindowInsetsCompat.CONSUMED
    }

    // ── Listeners ──────────────────────────────────────────────────────────────

    private fun setupListeners() {
        // Replaces the default back handling: confirmExit runs and the activity then finishes in
        // either case.
        onBackPressedDispatcher.addCallback {
            confirmExit(this@OnBoardingTrialActivity)
            finish()
        }

        binding.icClose.setOnClickListener { onCloseClicked() }
        binding.btnContinue.setOnClickListener { onContinueClicked() }
        binding.btnPurchase.setOnClickListener { onPurchaseClicked() }
        binding.txtRestore.setOnClickListener { onRestoreClicked() }
        binding.txtTerms.setOnClickListener { onTermsClicked() }
        binding.txtPrivacy.setOnClickListener { onPrivacyClicked() }
    }

    /**
     * onPremiumPurchased also reaches this through performClick, so a completed purchase logs this
     * close event too and continues to the widget screen.
     */
    private fun onCloseClicked() {
        Analytics.logEvent("Onboarding Original Paywall - Close Button Tapped", "Suborigin" to "Original Paywall")
        startActivity(Intent(this, OnBoardingWidgetActivity::class.java))
        applyTransition()
        finish()
    }

    /**
     * Continue and Purchase both lead to startPurchase, so either button starts the same annual
     * purchase.
     */
    private fun onContinueClicked() {
        startPurchase()
    }

    private fun onPurchaseClicked() {
        startPurchase()
    }

    private fun onRestoreClicked() {
        Analytics.logEvent("Restore Touched", "Suborigin" to "Original Paywall")
        // Kept in a field so restoreListener can dismiss it once the restore result arrives.
        progressDialog = ProgressDialogHelper.show(this, getString(R.string.restoring), false)
        BillingManager.connectAndGetPurchases2(this, true, restoreListener)
    }

    private fun onTermsClicked() {
        Analytics.logEventOrDefault("Settings - Terms Touched")
        UrlLauncher.openUrl(this, getString(R.string.terms_and_conditions_url))
    }

    private fun onPrivacyClicked() {
        UrlLauncher.openUrl(this, getString(R.string.privacy_policy_url))
    }

    // ── Purchase ───────────────────────────────────────────────────────────────

    private fun startPurchase() {
        Analytics.logEvent("Purchase Touched", "Suborigin" to "Original Paywall")
        // The result does not come back here; it reaches productsListener, which setupBilling
        // registered.
        BillingManager.purchaseProduct(
            getString(R.string.premium_annual),
            this,
            PurchaseEvent(
                "Premium Purchased",
                "Onboarding"
            )
        )
    }

    private fun setupBilling() {
        // Purchase results go to productsListener, while the product list goes to
        // purchasesListener, which binds the price.
        BillingManager.registerPurchaseListener(this, productsListener)
        BillingManager.loadProducts(this, purchasesListener)
    }

    private val purchasesListener = object : ProductsListener {
        override fun onProductsLoaded(products: ArrayList<Product?>?) {
            // A null list or no matching id leaves the price fields null, so the price block is
            // never revealed; each matching entry binds the price again.
            products?.forEach { product ->
                if (product?.productId.equals(getString(R.string.premium_annual))) {
                    bindPrice(product)
                }
            }
        }
    }

    private val productsListener = object : ProductsCallback {
        override fun onResult(result: ProductsResult) {
            when (result) {
                is ProductsResult.Success ->
                    result.purchases.forEach { purchase -> onPremiumPurchased(purchase) }
                is ProductsResult.Error -> {
                    // The logged title depends on which store reported the failure.
                    val title = if (result.store == BillingStore.RevenueCat)
                        "Error RevenueCat purchase product"
                    else
                        "Error Google Play purchase product"
                    Analytics.logError(
                        title,
                        result.message,
                        OnBoardingTrialActivity::class.java.simpleName,
                        mapOf("Suborigin" to "Original Paywall")
                    )
                }
            }
        }
    }

    private val restoreListener = object : PurchaseCallback2 {
        override fun onResult(result: BillingResult) {
            when (result) {
                is BillingResult.Success -> {
                    // Only a subscription or lifetime state counts as restored; any other
                    // successful state shows the same error toast as a failed restore.
                    if (result.state is PurchaseState.Subscription || result.state is PurchaseState.Lifetime) {
                        Analytics.logEvent("Purchase Premium Restored", "Suborigin" to "Original Paywall")
                        progressDialog?.dismiss()
                        showToast(getString(R.string.premium_restored), 0)
                    } else {
                        progressDialog?.dismiss()
                        showToast(getString(R.string.store_manager_error_restoring_subscription), 0)
                    }
                }
                is BillingResult.Error -> {
                    progressDialog?.dismiss()
                    showToast(getString(R.string.store_manager_error_restoring_subscription), 0)
                }
            }
        }
    }

    /**
     * Shows the confirmation, then leaves by clicking the close icon, so navigation and logging
     * match a manual close.
     */
    private fun onPremiumPurchased(purchase: Purchase) {
        showShortMessage(getString(R.string.premium_purchased))
        binding.icClose.performClick()
    }

    // ── UI Setup ───────────────────────────────────────────────────────────────

    private fun bindPrice(product: Product?) {
        // A null product binds nothing.
        product?.let {
            val annual = getString(R.string.premium_annual)
            // The price is read from PriceFormatter by the annual id, with whitespace removed,
            // e.g. "59,99 €" becomes "59,99€".
            val price = PriceFormatter.getFormattedPrice(annual).replace("\\s+".toRegex(), "")
            val trialDays = PriceFormatter.getTrialDays(annual)

            // Zero trial days switches to the no-trial title, price and subtitle texts.
            if(trialDays == 0) {
                binding.txtTitle.text = getString(R.string.premium_subscription_enjoy_full_experience)
                binding.txtPrice.text = getString(R.string.premium_subscription_just, price)
                binding.txtTrialDays.text = getString(R.string.onboarding_trial_5)
            } else {
                binding.txtPrice.text = getString(R.string.price_and_trial_days, trialDays, price)
                binding.txtTrialDays.text = getString(R.string.trial_days, trialDays)
                binding.txtTitle.text = getString(R.string.onboarding_trial_1, trialDays)
            }

            // Without price micros, the monthly line, both price fields and the deferred reveal
            // are skipped.
            if (PriceFormatter.getPriceMicros(annual).equals("", true).not()) {
                val priceMicros = PriceFormatter.getPriceMicros(annual)
                // Micros divided by 12 × 1,000,000 give the monthly amount, e.g. 59990000 /
                // 12000000 = 4.999166.
                val monthlyPriceMicros = priceMicros.toFloat() / 12000000
                val df = DecimalFormat("0.00")
                // DOWN truncates, so 4.999166 is formatted as 4.99 (with the default locale's
                // separator) and is never rounded up to 5.00.
                df.roundingMode = RoundingMode.DOWN
                val monthlyPriceFormatted = df.format(monthlyPriceMicros)

                // Extraer solo los dígitos del precio
                priceDigits = price
                    .replace("[-+.^:,]".toRegex(), "")
                    .replace("[^\\d.]".toRegex(), "")
                    .replace("\\s+".toRegex(), "")

                // Precio sin puntuación ni espacios
                priceText = price
                    .replace("\\p{P}".toRegex(), "")  // Remover puntuación
                    .replace("\\s+".toRegex(), "")    // Remover espacios

                // Sustituir los dígitos por el precio mensual, manteniendo el símbolo original
                val trialText = getString(R.string.onboarding_trial_6, priceText)
                // With price "$59.99", priceDigits is "5999" and priceText is "$5999", because $
                // is a symbol and not punctuation. The 5999 inside the trial text is then replaced
                // by the monthly figure, giving "$4.99".
                val priceMonth = trialText.replace(priceDigits!!.toRegex(), monthlyPriceFormatted)
                binding.txtPriceMonth.text = priceMonth

                // The price arrived after the entrance animations had started, so the reveal they
                // skipped is played here.
                if (deferredPriceReveal) {
                    binding.linearPrice.animate().setDuration(400).setStartDelay(2000).alpha(1f)
                }
            }
        }
    }

    private fun setupBackground() {
        // Stretches the background over the whole screen with FrameLayout params, which the
        // image's parent must accept.
        binding.imgBackground.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        binding.imgBackground.scaleType = ImageView.ScaleType.CENTER_CROP
    }

    // ── Animations ─────────────────────────────────────────────────────────────

    private fun playEntranceAnimations() {
        val vibrator = HapticsHelper.getVibrator(this)

        // The five rows fade in over 300 ms each, 300 ms apart from 500 ms to 1700 ms, each with a
        // 50 ms vibration.
        binding.linearOne.animate().setDuration(300).setStartDelay(500).alpha(1f)
            .also { HapticsHelper.animateWithVibration(it, vibrator, 50) }
        binding.linearTwo.animate().setDuration(300).setStartDelay(800).alpha(1f)
            .also { HapticsHelper.animateWithVibration(it, vibrator, 50) }
        binding.linearThree.animate().setDuration(300).setStartDelay(1100).alpha(1f)
            .also { HapticsHelper.animateWithVibration(it, vibrator, 50) }
        binding.linearFour.animate().setDuration(300).setStartDelay(1400).alpha(1f)
            .also { HapticsHelper.animateWithVibration(it, vibrator, 50) }
        binding.linearFive.animate().setDuration(300).setStartDelay(1700).alpha(1f)
            .also { HapticsHelper.animateWithVibration(it, vibrator, 50) }

        // Reveals the price block only if bindPrice has already run; otherwise the reveal is
        // handed to bindPrice.
        if (priceDigits != null && priceText != null) {
            binding.linearPrice.animate().setDuration(300).setStartDelay(2000).alpha(1f)
        } else {
            // El precio aún no está cargado; se mostrará en bindPrice
            deferredPriceReveal = true
        }

        // The rest of the timeline is: price text at 2400 ms, Continue at 2700 ms, footer at 3800
        // ms.
        binding.txtPrice.animate().setDuration(300).setStartDelay(2400).alpha(1f)
        binding.btnContinue.animate().setDuration(300).setStartDelay(2700).alpha(1f)
            .also { HapticsHelper.animateWithVibration(it, vibrator, 50) }
        binding.linearFooter.animate().setDuration(800).setStartDelay(3800).alpha(1f)
        // The close icon appears last, at 5000 ms, and only reaches 0.7 alpha.
        binding.icClose.animate().setDuration(1000).setStartDelay(5000).alpha(0.7f)
    }
}
