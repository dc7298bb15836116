/*
 * Shows a discounted annual premium offer with Compose, loads store prices into screen state, and
 * closes the screen once a purchase or restore succeeds or the user leaves. onCreate stores the
 * launch extras in fields and logs an open event before building the UI. Inside the content, a
 * products callback refreshes the price state, a purchase listener finishes with RESULT_OK on
 * success, and a restore callback dismisses the shared progress dialog and reports the outcome
 * with a toast. The close button and back press both go through requestExit, and successful paths
 * set a result before calling finishSuccess.
 */
package com.velmerel.view.premium

import android.app.ProgressDialog
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.velmerel.billing.RestoreResult
import com.velmerel.billing.RestoreStatus
import com.velmerel.facts.R
import com.velmerel.managers.BillingManager
import gg.StoreProduct
import ie.BillingStore
import ie.PriceFormatter
import com.velmerel.managers.Analytics
import ie.RewardedAdsManager
import managers.AppPreferences
import ig.PremiumSaleScreen
import ig.getMinimumDate
import app.transition.BaseActivity
import com.velmerel.billing.PurchaseResultListener as ProductsListener
import com.velmerel.billing.RestoreCallback as PurchaseCallback2
import com.velmerel.billing.SaleProductsCallback as ProductsCallback
import wd.ProductsResult as PurchaseResult
import nf.ActivityUtils
import cf.IntentKeys
import cf.ProgressDialogHelper

class PremiumSaleActivity : BaseActivity() {

    /**
     * Set by the restore action and dismissed by the restore callback, so both must use this same
     * field; it stays null until the first restore tap, and each later tap replaces the reference.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Origin, paywall source, sub-origin and ref are read here and forwarded to the options
     * screen; any whose extra is absent stays null.
     */
    private var origin: String? = null
    private var paywallSource: String? = null
    private var subOrigin: String? = null
    private var ref: String? = null
    private var fromSplash: Boolean = false

    // region Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each field is assigned only when its extra is present, otherwise it keeps its declared
        // default.
        if (intent.hasExtra(IntentKeys.EXTRA_ORIGIN)) origin = intent.getStringExtra(IntentKeys.EXTRA_ORIGIN)
        if (intent.hasExtra(IntentKeys.EXTRA_PAYWALL_SOURCE)) paywallSource = intent.getStringExtra(IntentKeys.EXTRA_PAYWALL_SOURCE)
        if (intent.hasExtra(IntentKeys.EXTRA_SUB_ORIGIN)) subOrigin = intent.getStringExtra(IntentKeys.EXTRA_SUB_ORIGIN)
        if (intent.hasExtra(IntentKeys.EXTRA_REF)) ref = intent.getStringExtra(IntentKeys.EXTRA_REF)
        if (intent.hasExtra("from_splash")) fromSplash = intent.getBooleanExtra("from_splash", false)

        // The sale-reminder extra only changes the logged event name; every other argument is the
        // same in both branches.
        if (intent.hasExtra(IntentKeys.EXTRA_FROM_SALE_REMINDER)) {
            Analytics.logScreenEvent(
                "Sale Reminder - Opened",
                "Ad Sale",
                null,
                null,
                null,
                "Premium Screen - Sale",
                null
            )
        } else {
            Analytics.logScreenEvent(
                "Premium Sale View",
                "Ad Sale",
                null,
                null,
                null,
                "Premium Screen - Sale",
                null
            )
        }

        setContent {
            val context = LocalContext.current

            // Walk up the context chain to the hosting activity
            var activityContext = LocalContext.current
            // Unwraps ContextWrapper layers one by one until a BaseActivity is reached; a context
            // that is neither throws instead of looping forever.
            while (activityContext !is BaseActivity) {
                if (activityContext !is ContextWrapper) throw IllegalStateException("No activity found")
                activityContext = activityContext.baseContext
            }
            val hostActivity = activityContext as BaseActivity

            // Back pressed handler
            onBackPressedDispatcher.addCallback {
                ActivityUtils.trackBackPressed(this@PremiumSaleActivity)
                // Back press takes the same exit path as the close action, so non-premium users
                // also get the confirmation dialog.
                requestExit()
            }

            // Options activity launcher
            val optionsLauncher = rememberLauncherForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { result ->
                if (result.resultCode == RESULT_OK) {
                    // A RESULT_OK from the options screen is passed on so the caller sees this
                    // screen succeed too; any other result code leaves this screen open.
                    setResult(RESULT_OK, Intent())
                    finishSuccess()
                }
            }

            // State
            val firstPrice = remember { context.getString(R.string.premium_annual) }
            // The first values come from the premium_annual string, while the products callback
            // later takes the monthly price from premium_annual_sale, so the shown price can
            // change after loading.
            var pricePerMonth by remember { mutableIntStateOf(PriceFormatter.pricePerMonth(firstPrice)) }
            var currency by remember { mutableStateOf(PriceFormatter.currency(firstPrice)) }
            var originalPrice by remember { mutableStateOf(StoreProduct.getOriginalPrice(context)) }
            var minDate by remember { mutableStateOf(getMinimumDate(context)) }

            // Refreshes the prices once the products are loaded
            val productsCallback = remember {
                object : ProductsCallback {
                    override fun onProductsLoaded(products: ArrayList<*>) {
                        // Both product strings are re-read from resources here; the monthly price
                        // uses the sale product and the currency uses the regular annual product.
                        val annualProduct = context.getString(R.string.premium_annual)
                        val annualSaleProduct = context.getString(R.string.premium_annual_sale)
                        pricePerMonth = PriceFormatter.pricePerMonth(annualSaleProduct)
                        currency = PriceFormatter.currency(annualProduct)
                        originalPrice = StoreProduct.getOriginalPrice(context)
                        minDate = getMinimumDate(context)
                    }
                }
            }

            // Side effects
            LaunchedEffect(Unit) {
                // LaunchedEffect(Unit) runs once when this content first composes, so a stored
                // count of 3 becomes 4 for that showing.
                AppPreferences.setPremiumSaleViews(AppPreferences.getPremiumSaleViews() + 1)
                BillingManager.queryProducts(hostActivity, productsCallback, true)
            }

            DisposableEffect(Unit) {
                val listener = object : ProductsListener {
                    override fun onPurchaseResult(result: PurchaseResult) {
                        // Each purchase in the success result shows a toast and finishes with
                        // RESULT_OK; an empty purchases list shows nothing and leaves the screen
                        // open.
                        if (result is PurchaseResult.Success) {
                            for (purchase in result.purchases) {
                                // The toast is posted through runOnUiThread so it is shown on the
                                // main thread whatever thread delivers the purchase result.
                                hostActivity.runOnUiThread {
                                    Toast.makeText(
                                        context,
                                        context.getString(R.string.premium_purchased),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                                setResult(RESULT_OK, Intent())
                                finishSuccess()
                            }
                        } else if (result is PurchaseResult.Error) {
                            // Only RevenueCat gets its own event name; every other store value is
                            // logged under the Google Play name.
                            val eventName = if (result.store == BillingStore.RevenueCat) {
                                "Error RevenueCat purchase product"
                            } else {
                                "Error Google Play purchase product"
                            }
                            // Errors are only logged: the screen stays open and no toast is shown.
                            Analytics.logError(
                                eventName,
                                result.message,
                                PremiumActivity::class.java.simpleName,
                                emptyMap()
                            )
                        }
                    }
                }
                // The listener is added when this effect starts and removed in onDispose, so the
                // billing manager does not keep calling it after the content leaves composition.
                BillingManager.addPurchaseListener(listener)
                onDispose { BillingManager.removePurchaseListener(listener) }
            }

            // Restore result callback
            val purchaseCallback = remember {
                object : PurchaseCallback2 {
                    override fun onRestoreResult(result: RestoreResult) {
                        if (result is RestoreResult.Success) {
                            // A Success result only counts when its status is Restored or
                            // Reactivated; any other status shows the same error toast as a
                            // Failure and keeps the screen open.
                            if (result.status !is RestoreStatus.Restored && result.status !is RestoreStatus.Reactivated) {
                                progressDialog?.dismiss()
                                hostActivity.runOnUiThread {
                                    Toast.makeText(
                                        context,
                                        context.getString(R.string.store_manager_error_restoring_subscription),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            } else {
                                // On a real restore the event is logged, the dialog is dismissed
                                // and a toast is posted before the screen finishes with RESULT_OK.
                                Analytics.logEventWithProperty(
                                    "Purchase Premium Restored",
                                    "Suborigin" to "Original Paywall"
                                )
                                progressDialog?.dismiss()
                                hostActivity.runOnUiThread {
                                    Toast.makeText(
                                        context,
                                        context.getString(R.string.premium_restored),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                                setResult(RESULT_OK, Intent())
                                finishSuccess()
                            }
                        } else if (result is RestoreResult.Failure) {
                            // A failed restore only dismisses the dialog and shows the error
                            // toast, so the user can try again.
                            progressDialog?.dismiss()
                            hostActivity.runOnUiThread {
                                Toast.makeText(
                                    context,
                                    context.getString(R.string.store_manager_error_restoring_subscription),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                }
            }

            // Content
            PremiumSaleScreen(
                {
                    requestExit()
                },
                {
                    // The progress dialog is stored in the field before the restore starts,
                    // because the restore callback dismisses it through that field.
                    Analytics.logEventWithProperty("Restore Touched", "Source Screen" to "Premium Screen - Old")
                    progressDialog = ProgressDialogHelper.show(
                        this@PremiumSaleActivity,
                        getString(R.string.restoring),
                        false
                    )
                    // The outcome arrives through purchaseCallback, which decides whether the
                    // screen closes.
                    BillingManager.restorePurchases(this@PremiumSaleActivity, true, purchaseCallback)
                },
                {
                    Analytics.logEventWithProperty("Premium - Others Touched", "Source Screen" to "Premium Screen - Old")
                    // The four launch values are passed on unchanged, so the options screen gets
                    // the same attribution; values that are null here are passed as null extras.
                    val intent = Intent(this@PremiumSaleActivity, PremiumOptionsActivity::class.java)
                    intent.putExtra(IntentKeys.EXTRA_ORIGIN, origin)
                    intent.putExtra(IntentKeys.EXTRA_PAYWALL_SOURCE, paywallSource)
                    intent.putExtra(IntentKeys.EXTRA_SUB_ORIGIN, subOrigin)
                    intent.putExtra(IntentKeys.EXTRA_REF, ref)
                    // Launching through optionsLauncher is what routes the options screen's result
                    // to the handler that can close this screen.
                    optionsLauncher.launch(intent)
                },
                pricePerMonth,
                originalPrice,
                minDate
            )
        }
    }

    // endregion

    // Closes the screen with the result already set.
    private fun finishSuccess() = closeScreen(this)

    // Premium users leave right away; others confirm before the sale screen is cancelled
    private fun requestExit() {
        // Premium users leave at once with RESULT_OK, with no confirmation dialog.
        if (AppPreferences.isPremium()) {
            setResult(RESULT_OK, Intent())
            finishSuccess()
        } else {
            // The dialog callback logs which button was chosen before acting on it.
            RewardedAdsManager.showExitConfirmation(this@PremiumSaleActivity) { confirmed ->
                if (confirmed) {
                    Analytics.logEvent("PremiumSale-Confirm-Touched")
                } else {
                    Analytics.logEvent("PremiumSale-Cancel-Touched")
                }
                // Only a confirmed exit closes the screen, with RESULT_CANCELED even though it
                // goes through finishSuccess; choosing cancel just logs and keeps the sale screen
                // open.
                if (confirmed) {
                    setResult(RESULT_CANCELED, Intent())
                    finishSuccess()
                }
            }
        }
    }
}
