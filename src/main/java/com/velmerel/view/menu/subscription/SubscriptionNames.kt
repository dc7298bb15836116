package com.velmerel.view.menu.subscription

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import app.transition.BaseActivity
import app.utils.DateUtils
import app.utils.formatMonthsOffset
import cf.Navigator
import cf.closeAfterPurchase
import com.velmerel.billing.PurchaseState
import com.velmerel.managers.Analytics
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.BillingManager
import com.velmerel.managers.PremiumIntents
import com.velmerel.managers.PurchasePeriod
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.loadAvailableProducts
import com.velmerel.managers.upgradeSubscription
import ie.PriceFormatter
import ie.PurchaseException
import nf.ActivityLauncher
import nf.ActivityUtils
import nf.IntentExtras
import wd.Product
import wd.ProductsListener
import wd.ProductsResult
import wd.PurchaseCallback2

// The names the classic manage-subscription screens use for the billing, navigation and
// formatting helpers the app has.

/** Reads the purchase state back from the store and hands it to [callback]. */
fun BillingManager.restore(owner: LifecycleOwner, restore: Boolean, callback: PurchaseCallback2) =
    connectAndGetPurchases2(owner, restore, callback)

/** Loads the store's products for [listener]. */
fun BillingManager.loadProducts(owner: LifecycleOwner, listener: ProductsListener, refresh: Boolean) =
    loadAvailableProducts(owner, listener, refresh)

/** Buys [productId] in place of the current subscription; [callback] hears how it ended. */
fun BillingManager.purchase(
    activity: Activity,
    owner: LifecycleOwner,
    productId: String,
    params: ie.PurchaseEvent,
    callback: (Result<Unit>) -> Unit,
) = upgradeSubscription(activity, owner, productId, params, callback)

/** Hears every purchase result while [owner] is alive. */
fun BillingManager.observeRevenueCat(owner: LifecycleOwner, onEvent: (ProductsResult) -> Unit) =
    registerPurchaseListener(owner) { onEvent(it) }

/** The monthly plan is the only one the user can cancel from this screen. */
fun PurchaseState.Subscription.isMonthly(): Boolean = SettingsManager.getPremiumTier() == PurchasePeriod.monthly.name

val Product.id: String get() = productId

/** The first purchase the store reported. */
val ProductsResult.Success.product get() = purchases.firstOrNull()

val PurchaseException.code: Int get() = errorCode

fun PriceFormatter.format(productId: String): String = getFormattedPrice(productId)

fun AnalyticsManager.logError(event: String, message: String?, origin: String, params: Map<String, Any?>) =
    Analytics.logError(event, message, origin, params)

fun Navigator.openStoreManagement(activity: Activity) = openManageSubscriptions(activity)

fun PremiumIntents.createIntent(context: Context) = create(context)

val IntentExtras.SOURCE_KEY: String get() = SOURCE

fun ActivityLauncher.launchForResult(launcher: ActivityResultLauncher<android.content.Intent>, context: Context, intent: android.content.Intent) =
    launch(launcher, context, intent)

/** The date of [millis] in [pattern], moved by [monthsOffset] months. */
fun DateUtils.format(millis: Long, pattern: String, monthsOffset: Int): String = formatMonthsOffset(millis, pattern, monthsOffset)

fun ActivityUtils.showToast(context: Context, message: String, duration: Int) =
    Toast.makeText(context, message, duration).show()

fun ActivityUtils.showToast(fragment: Fragment, message: String) = showToast(fragment.requireContext(), message)

/** Back on the quotes home; this screen closes. */
fun ActivityUtils.goToHome(activity: Activity) = closeAfterPurchase(activity)

fun ActivityUtils.closeToHome(activity: Activity) = closeAfterPurchase(activity)

/** After an upgrade the premium state changed for every screen: the task restarts from the home. */
fun ActivityUtils.finishAndRefresh(activity: Activity) = closeAfterPurchase(activity)

fun ActivityUtils.finishAndReset(activity: Activity) = closeAfterPurchase(activity)

/** The close animation; the caller finishes. */
fun Activity.applyExitTransition() = app.utils.ActivityUtils.applyExitTransition(this)

fun BaseActivity.applyEnterTransition() = applyForwardTransition()
