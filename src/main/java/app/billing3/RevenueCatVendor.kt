/*
 * Implements the BillingVendor contract on top of the RevenueCat Purchases SDK: it reads customer
 * info and the "Premium" entitlement, restores purchases, loads the configured products, and runs
 * first purchases and subscription upgrades. The customer-info and restore paths both end in
 * resolveSubscriptionState, which sets the premium flags in AppSettings, refreshes app shortcuts
 * and passes a SubscriptionState to BillingManager. The purchase paths record the transaction
 * through BillingManager and set the same flags on success. Failures are logged or tracked, then
 * turned into Failure or Failed results tagged with BillingSource.RevenueCat. Most methods use
 * Purchases.sharedInstance directly; only restore and setListener2 check isConfigured first, and
 * fetchPurchase waits for it.
 */
package app.billing3

import android.app.Activity
import android.content.Context
import app.billing.ProductDetails2
import app.billing.PurchaseOutcome
import app.billing.PurchaseResult2
import app.billing.SubscriptionState
import app.resources.LayoutIds
import analytics.getProductParams
import app.utils.getAllStringArrayItems
import app.utils.logDebug
import app.utils.logError
import app.utils.logFailure
import utils.mapToUnit
import vendor.BillingVendor
import com.velmerel.Quotes
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppSettings
import com.velmerel.managers.AppShortcutManager
import com.velmerel.managers.BillingManager
import app.billing2.BillingSource
import com.velmerel.managers.CodedException
import com.velmerel.managers.ProductManager
import com.velmerel.managers.PurchaseEventParams
import com.velmerel.managers.SyncException
import com.velmerel.managers.UserAttribute
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.PeriodType
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.PurchasesErrorCode
import com.revenuecat.purchases.PurchasesException
import com.revenuecat.purchases.PurchasesTransactionException
import com.revenuecat.purchases.awaitCustomerInfo
import com.revenuecat.purchases.awaitGetProducts
import com.revenuecat.purchases.awaitPurchase
import com.revenuecat.purchases.awaitRestore
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.models.GoogleReplacementMode
import kotlinx.coroutines.delay
import java.util.Date
import java.time.LocalDate
import java.time.ZoneId

object RevenueCatVendor : BillingVendor {

    /**
     * Returns the purchase date, expiry date and trial expiry date of the active Premium
     * entitlement. All three are null when the SDK is not configured or no Premium entitlement is
     * active. The trial slot copies the expiry date only for a TRIAL period: a trial ending on day
     * X gives (purchase, X, X), while a paid period gives (purchase, X, null).
     */
    override suspend fun restore(): Triple<LocalDate?, LocalDate?, LocalDate?> {
        if (!Purchases.isConfigured)
            return Triple(null, null, null)

        val customerInfo = Purchases.sharedInstance.awaitCustomerInfo()

        val premiumEntitlement = customerInfo.entitlements.active["Premium"]
        val purchaseDate = premiumEntitlement?.latestPurchaseDate?.toLocalDate()
        val expiryDate = premiumEntitlement?.expirationDate?.toLocalDate()
        val trialExpirationDate =
            if (premiumEntitlement?.periodType == PeriodType.TRIAL) expiryDate else null

        return Triple(purchaseDate, expiryDate, trialExpirationDate)
    }

    /**
     * Returns the store transaction id of the product behind the active Premium entitlement, read
     * from the raw JSON at subscriber.subscriptions.<productId>.store_transaction_id. It returns
     * null when there is no active entitlement or the field is empty. Any throwable, such as a
     * missing JSON object, is also caught and becomes null.
     */
    override suspend fun fetchOffers(): String? {
        return try {
            val customerInfo =
                Purchases.sharedInstance.awaitCustomerInfo()
            val entitlement =
                customerInfo.entitlements.active["Premium"]
            entitlement?.productIdentifier?.let { productId ->
                customerInfo.rawData
                    .getJSONObject("subscriber")
                    .getJSONObject("subscriptions")
                    .getJSONObject(productId)
                    .optString("store_transaction_id")
                    .ifEmpty { null }
            }
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Consumes nothing. It searches the packages of every offering for a product with this id and
     * records the confirmed-trial action with that product's params, or with an empty map if no
     * product matches. Only a success callback is given, so a failed offerings fetch records
     * nothing.
     */
    override fun consume(skuProduct: String) {
        Purchases.sharedInstance.getOfferingsWith(
            onSuccess = {
                val product = it.all.values.flatMap { it.availablePackages }
                    .find { it.product.id == skuProduct }?.product
                val trial = product?.let { it.getProductParams() } ?: emptyMap()
                AnalyticsManager.registerAction(
                    "Purchase Premium Trial - Confirmed",
                    trial
                )
            })
    }

    override suspend fun fetchPurchase(origin: String): PurchaseResult2 {
        // Give the SDK up to 3 seconds to finish configuring
        var waited = 0
        // Polls every 50 ms, which is at most 60 checks over 3000 ms. After that it goes on even
        // if the SDK is still not configured.
        while (!Purchases.isConfigured && waited < 3000) {
            delay(50)
            waited += 50
        }
        val customerInfo = try {
            Purchases.sharedInstance.awaitCustomerInfo()
        } catch (e: Throwable) {
            val error = e as PurchasesException
            // Fetch errors go through the same handler as restore errors, so they also clear the
            // premium flag.
            return handleRestoreError(error.error, restore = false, origin = origin)
        }
        return resolveSubscriptionState(customerInfo)
    }

    /**
     * Sends one user attribute to RevenueCat, keyed by the UserAttribute's key string; the value
     * may be null. The call does nothing while the SDK is unconfigured.
     */
    override fun setListener2(value: Pair<UserAttribute, String?>) {
        if (!Purchases.isConfigured) return
        val attributes = mapOf(value).mapKeys { it.key.key }
        Purchases.sharedInstance.setAttributes(attributes)
    }

    /**
     * Despite its name, this restores purchases. SDK errors clear premium through
     * handleRestoreError. Any other throwable is only logged and returns a Failure with an empty
     * code, leaving the flags untouched.
     */
    override suspend fun queryProducts(origin: String): PurchaseResult2 {
        val customerInfo = try {
            Purchases.sharedInstance.awaitRestore()
        } catch (e: Throwable) {
            if (e is PurchasesException) return handleRestoreError(e.error, restore = true, origin = origin)
            else {
                logError(e)
                return PurchaseResult2.Failure("", BillingSource.RevenueCat)
            }
        }
        return resolveSubscriptionState(customerInfo)
    }

    /**
     * Switches an existing subscription to productId. It takes the first active entitlement of any
     * id, fails if there is none, and throws SyncException if that entitlement is already on
     * productId. It then buys the new product in place of the old one without proration. On
     * success it tracks the purchase and sets the premium and subscription flags.
     */
    override suspend fun purchase(
        activity: Activity,
        productId: String,
        params: PurchaseEventParams
    ): Result<Unit> = runCatching {
        Purchases.sharedInstance.awaitCustomerInfo()
    }.map { customerInfo ->
        customerInfo.entitlements.active.values.firstOrNull()
    }.mapCatching { active ->
        if (active == null) throw Exception("No active subscription found")
        if (active.productIdentifier == productId)
            throw SyncException()

        // Get new product
        val newPurchase =
            fetchProducts().find { it.id == productId }
                ?: throw Exception("Product not found: $productId")
        active to newPurchase
    }.mapCatching { (active, newPurchase) ->
        // Purchase upgrade
        val params = PurchaseParams.Builder(activity, newPurchase)
            .oldProductId(active.productIdentifier)
            .googleReplacementMode(GoogleReplacementMode.WITHOUT_PRORATION)
            .build()

        newPurchase to Purchases.sharedInstance.awaitPurchase(params)
    }.recoverCatching { e ->
        if (e !is PurchasesTransactionException) throw e
        reportTransactionError(e, activity::class.java.simpleName)
        if (e.userCancelled) {
            throw CodedException(PurchasesErrorCode.PurchaseCancelledError.code)
        }
        throw CodedException(e.code.code)
    }.onSuccess { (newPurchase, upgradeResult) ->
        AnalyticsManager.trackAction("Purchased Upgrade")
        BillingManager.trackPurchase(
            StoreTransactionRecord(upgradeResult.storeTransaction),
            params,
            ProductDetails2.StoreProductDetails(newPurchase)
        )
        AppSettings.setPremium(true)
        AppSettings.setHaveSubscription(true)
        AppShortcutManager.updateShortcuts(appContext())
    }.mapToUnit()

    /**
     * Despite its name, this loads product details for the ids in the subscription and in-app
     * string arrays. On failure it tracks SDK errors or logs other errors, then returns an empty
     * list. Each product is cached before mapping, and the ISO 8601 period is null for products
     * without a period.
     */
    override suspend fun acknowledge(origin: String): List<ProductDetails2.AppProductDetails> {
        val productIds = appContext().getAllStringArrayItems(
            LayoutIds.subscriptionProducts, LayoutIds.inAppProducts
        )
        val result = runCatching { Purchases.sharedInstance.awaitGetProducts(productIds) }
        result.exceptionOrNull()?.let { e ->
            if (e is PurchasesException) {
                AnalyticsManager.trackErrorEvent("Error RevenueCat get products", e.code.name, origin, emptyMap())
            } else {
                logError(e)
            }
        }
        val products = result.getOrNull() ?: emptyList()
        products.forEach { it.cacheProductDetails() }
        return products.map { ProductDetails2.AppProductDetails(it.toProductInfo(), it.price.currencyCode, it.period?.iso8601) }
    }

    /**
     * Uses the same product id list as acknowledge.
     */
    private suspend fun fetchProducts() =
        Purchases.sharedInstance.awaitGetProducts(appContext().getAllStringArrayItems(
            LayoutIds.subscriptionProducts, LayoutIds.inAppProducts
        ).toList())

    private fun appContext(): Context = Quotes.getInstance()

    /**
     * A failed product fetch or an unknown id is logged at debug level and returns Failed with an
     * empty code. Errors from the purchase itself are turned into outcomes inside purchaseProduct.
     */
    override suspend fun purchaseSubscription(
        activity: Activity,
        productId: String,
        params: PurchaseEventParams
    ): PurchaseOutcome {
        return runCatching { fetchProducts() }
            .mapCatching { products -> products.find { it.id == productId } ?: throw Exception("Item not found") }
            .map { ProductDetails2.StoreProductDetails(it) }
            .map { purchasable -> purchaseProduct(activity, purchasable, params) }
            .getOrElse { e ->
                logDebug("RevenueCatVendor", "Error purchasing due to ${e.message}")
                PurchaseOutcome.Failed("", BillingSource.RevenueCat)
            }
    }

    /** Processes a RevenueCat subscription and updates app state. */
    private suspend fun resolveSubscriptionState(customerInfo: CustomerInfo): PurchaseResult2 {
        // Any purchased id found in ProductManager.promoSkus counts as premium even with no active
        // subscription. For example, a user with one old promo SKU and no subscriptions still
        // takes the first branch.
        val legacyAndroid = customerInfo.allPurchasedProductIds.intersect(ProductManager.promoSkus.toSet())
        return if (legacyAndroid.isNotEmpty() || customerInfo.activeSubscriptions.isNotEmpty()) {
            AppSettings.setPremium(true)
            AppSettings.setHaveSubscription(true)
            AppShortcutManager.updateShortcuts(appContext())
            // When no Premium entitlement is active, for example a promo-SKU-only user, the state
            // is Empty while the premium flag stays true.
            val resolved = customerInfo.entitlements.active["Premium"]?.let { entitlement ->
                logDebug("RevenueCatVendor", "entiltment -> $entitlement")
                logDebug("RevenueCatVendor",
                    "entiltment issue detected-> ${entitlement.billingIssueDetectedAt}"
                )
                entitlement.toSubscriptionState() ?: SubscriptionState.Empty
            } ?: SubscriptionState.Empty
            BillingManager.applyPurchase(resolved)
            PurchaseResult2.Success(resolved)
        } else {
            // Checks all Premium entitlements, not only active ones, for a detected billing issue.
            // If one exists and billing is connected, this is treated as an account hold: premium
            // is switched off but the entitlement's state is still applied. Neither else branch
            // resets the have-subscription flag.
            val paymentIssueEntitlement = customerInfo.entitlements["Premium"]
                .takeIf { it?.billingIssueDetectedAt != null }
            if (paymentIssueEntitlement != null && BillingManager.isBillingConnected()) {
                AppSettings.setPremium(false)
                AppShortcutManager.updateShortcuts(appContext())
                val state = paymentIssueEntitlement.toSubscriptionState()
                BillingManager.applyPurchase(state)
                logDebug("RevenueCatVendor",
                    "Account Hold detected - billing issue: ${paymentIssueEntitlement.billingIssueDetectedAt}"
                )
                PurchaseResult2.Success(state)
            } else {
                AppSettings.setPremium(false)
                AppShortcutManager.updateShortcuts(appContext())
                val empty = SubscriptionState.Empty
                BillingManager.applyPurchase(empty)
                logDebug("RevenueCatVendor", "No Purchases")
                PurchaseResult2.Success(empty)
            }
        }
    }

    /** Purchases a store product through RevenueCat and updates app state. */
    private suspend fun purchaseProduct(
        activity: Activity, purchasable: ProductDetails2, params: PurchaseEventParams
    ): PurchaseOutcome {
        // App-side product details cannot be bought here. The IllegalArgumentException is raised
        // outside runCatching, so it reaches the caller.
        val storeProduct = when (purchasable) {
            is ProductDetails2.StoreProductDetails -> purchasable.storeProduct
            is ProductDetails2.AppProductDetails ->
                throw IllegalArgumentException("Purchasable.App is PlayStoreVendor-only")
        }
        val purchaseParams = PurchaseParams.Builder(activity, storeProduct).build()
        // On success it tracks the transaction and sets the flags, then returns Succeeded with a
        // single transaction record. Failures are logged and become Failed, carrying the SDK code
        // name for transaction errors (cancellation included) and an empty string otherwise.
        return runCatching {
            Purchases.sharedInstance.awaitPurchase(purchaseParams)
        }.onSuccess { purchaseResult ->
            BillingManager.trackPurchase(
                StoreTransactionRecord(purchaseResult.storeTransaction), params, purchasable
            )
            AppSettings.setPremium(true)
            AppSettings.setHaveSubscription(true)
            AppShortcutManager.updateShortcuts(appContext())
        }.logFailure()
            .map { PurchaseOutcome.Succeeded(listOf(StoreTransactionRecord(it.storeTransaction))) }
            .getOrElse { e ->
                if (e is PurchasesTransactionException) PurchaseOutcome.Failed(e.code.name)
                else PurchaseOutcome.Failed("")
            }
    }

    // Restore failure handler
    private fun handleRestoreError(e: PurchasesError, restore: Boolean, origin: String): PurchaseResult2 {
        // Clears only the premium flag; the have-subscription flag is left as it was. The error is
        // both logged and sent as an analytics event before being turned into a Failure.
        AppSettings.setPremium(false)
        AppShortcutManager.updateShortcuts(appContext())
        reportError(e, origin)
        AnalyticsManager.trackErrorEvent(
            "Error RevenueCat restore",
            errorCode = e.code.name,
            origin = origin
        )
        return e.toVendorError()
    }

    // Helper for logging errors
    private fun reportError(e: PurchasesError, s: String) {
        // Wraps the SDK message in a new Exception, so the logged stack trace points here. A
        // missing underlying message is logged as the text "null".
        logError(
            Exception(e.message),
            mapOf(
                "errorCode" to e.code,
                "vendor" to BillingSource.RevenueCat,
                "additionalError" to e.underlyingErrorMessage.toString(),
                "origin" to s
            )
        )
    }

    /**
     * Here s is the simple class name of the activity that started the upgrade.
     */
    private fun reportTransactionError(e: PurchasesTransactionException, s: String) {
        logError(
            e,
            mapOf(
                "errorCode" to e.code,
                "vendor" to BillingSource.RevenueCat,
                "additionalError" to e.message,
                "origin" to s
            )
        )
    }

    /**
     * Converts using the device's default time zone, so an instant near midnight can fall on a
     * different day. For example, 23:30 UTC becomes the next date in UTC+2.
     */
    private fun Date?.toLocalDate() =
        this?.toInstant()?.atZone(ZoneId.systemDefault())?.toLocalDate()

    /** Normalizes a vendor-specific error into an app-wide [PurchaseResult2.Failure]. */
    private fun PurchasesError.toVendorError(): PurchaseResult2 =
        PurchaseResult2.Failure(errorCode = code.name, vendor = BillingSource.RevenueCat, message = underlyingErrorMessage)

}
