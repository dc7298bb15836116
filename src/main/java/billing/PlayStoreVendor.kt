/*
 * Connects the app to the Google Play Billing client and turns Play purchases into the app's
 * premium entitlement. A shared BillingClient is connected on demand under connectMutex with a
 * 10-second limit, and queryProductDetails caches the product list in cachedProducts for later
 * plan-id lookups. Purchase and upgrade flows go through launchBillingFlow, which parks a
 * CompletableDeferred in updateChannel for the purchases listener to complete; updates that arrive
 * with no waiting flow are handled in the background scope instead. Sync calls query SUBS and
 * INAPP purchases, acknowledging each along the way, then ask the backend for its state within 5
 * seconds. computeDeviceState merges both views, and handleSubscriptionState writes the result
 * into SettingsManager and BillingManager. Purchased items are also sent to the backend for
 * validation without waiting for the reply.
 */
package billing

import android.app.Activity
import android.content.Context
import app.billing.LicenseType
import app.billing.PurchaseOutcome
import app.billing.PurchaseResult2
import app.billing.SubscriptionState
import vendor.BillingVendor
import app.resources.LayoutIds
import app.subscription.BackendApi
import app.subscription.BillingSyncConfig
import app.subscription.GsonHolder
import app.subscription.ResolvedEntitlement
import app.subscription.buildRequests
import app.subscription.computeDeviceState
import app.subscription.distinctIdIfConsented
import app.subscription.getSubscriptionId
import app.subscription.toDateRange
import app.utils.getAllStringArrayItems
import app.utils.logDebug
import app.utils.logError
import app.utils.logException
import app.utils.successOrUnit
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.velmerel.Quotes
import com.velmerel.billing.backend.PaymentApiPurchaseType
import com.velmerel.billing.backend.SubscriptionStateResponse
import com.velmerel.billing.backend.ValidatePurchaseRequest
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppShortcutManager
import com.velmerel.managers.BillingManager
import app.billing2.BillingSource
import com.velmerel.managers.CodedException
import com.velmerel.managers.ProductManager
import com.velmerel.managers.PurchaseEventParams
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.UserAttribute
import com.velmerel.managers.SyncException
import com.revenuecat.purchases.PurchasesErrorCode
import java.util.Date
import java.time.ZoneId
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Singleton BillingVendor for the Play Store, so the billing client, the cached product list and
 * the pending-flow channel are shared by every caller in the process.
 */
internal object PlayStoreVendor : BillingVendor {

    /**
     * Looked up on every call rather than stored, so each sync or validation uses whatever
     * BillingSyncConfig reports as active at that moment.
     */
    private fun backendApi(): BackendApi {
        return BillingSyncConfig.activeBackend()
    }

    /**
     * Passed through to restorePurchasesSuspend and printed in failure logs; restore, fetchOffers
     * and fetchPurchase use STATE, and queryProducts uses RESTORE.
     */
    internal enum class SyncMode { STATE, RESTORE }

    /**
     * Thrown inside upgradeSubscription so that purchase can pull out the PurchasesErrorCode and
     * rethrow it as a CodedException.
     */
    private class PurchaseException(val errorCode: PurchasesErrorCode, message: String?) : Exception(message)
    /**
     * Pairs the Play result code with its purchases; a launch that fails before any UI appears is
     * represented with an empty purchase list.
     */
    internal class PurchaseUpdate(val result: BillingResult, val purchases: List<Purchase>)

    /**
     * SupervisorJob keeps one failed background job (validation, extras processing, trial
     * tracking) from cancelling the others; work runs on the IO dispatcher.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Volatile
    private var updateChannel: CompletableDeferred<PurchaseUpdate>? = null
    /**
     * Serializes connection attempts so that concurrent callers wait for one connect instead of
     * starting several.
     */
    private val connectMutex = Mutex()

    /**
     * Created once and attached to the client in createBillingClient; every purchase update from
     * Play enters through onPurchasesUpdated.
     */
    private val purchasesListener = PurchasesUpdatedListener { result, purchases ->
        onPurchasesUpdated(result, purchases)
    }

    /**
     * Acts only on purchases that are PURCHASED and not yet acknowledged, so calling it repeatedly
     * on the same purchase is harmless. A non-OK result is logged but not thrown, which lets
     * callers carry on with tracking and validation.
     */
    private suspend fun acknowledgePurchase(purchase: Purchase) {
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED || purchase.isAcknowledged) return
        val billingClient = getBillingClient()
        val ackParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        val result = billingClient.acknowledgePurchase(ackParams)
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            logError(
                Exception(result.debugMessage),
                mapOf(
                    "errorCode" to result.responseCode,
                    "vendor" to BillingSource.PlayStore
                )
            )
        }
    }

    /**
     * Maps a resolved entitlement onto local flags, with three outcomes. If isPremium, premium and
     * have-subscription are set and the product is applied. If the product is Active but not
     * premium, premium is cleared while the Active state is still applied. Otherwise premium is
     * cleared and Empty is applied. Every branch returns Success, and the have-subscription flag
     * is left untouched in the two non-premium branches.
     */
    internal fun handleSubscriptionState(entitlement: ResolvedEntitlement): PurchaseResult2 {
        val subscriptionInfo = entitlement.product
        return when {
            entitlement.isPremium -> {
                SettingsManager.setPremium(true)
                SettingsManager.setHaveSubscription(true)
                AppShortcutManager.updateShortcuts(getAppContext())
                BillingManager.applyPurchase(subscriptionInfo)
                PurchaseResult2.Success(subscriptionInfo)
            }

            subscriptionInfo is SubscriptionState.Active -> {
                SettingsManager.setPremium(false)
                AppShortcutManager.updateShortcuts(getAppContext())
                BillingManager.applyPurchase(subscriptionInfo)
                logDebug("PlayStoreVendor", "Account Hold detected - billing issue: ${subscriptionInfo.gracePeriodEnd}")
                PurchaseResult2.Success(subscriptionInfo)
            }

            else -> {
                SettingsManager.setPremium(false)
                AppShortcutManager.updateShortcuts(getAppContext())
                BillingManager.applyPurchase(SubscriptionState.Empty)
                logDebug("PlayStoreVendor", "No Purchases")
                PurchaseResult2.Success(SubscriptionState.Empty)
            }
        }
    }

    /**
     * Returns the tracking-consent setting; resolveAccountId uses it as its consent check.
     */
    private fun isUserIdSet(): Boolean {
        return SettingsManager.isTrackingConsentGranted()
    }

    private fun applyAccountId(builder: BillingFlowParams.Builder): BillingFlowParams.Builder {
        val uid = getUniqueUserId()
        if (uid != null) builder.setObfuscatedAccountId(uid)
        return builder
    }

    private fun getFallbackUserId(): String {
        return SettingsManager.getMixpanelDistinctId()
    }

    /**
     * Gives distinctIdIfConsented the consent check and the fallback id supplier as function
     * references. The result goes into every validation request built here.
     */
    internal fun resolveAccountId(): String? {
        return distinctIdIfConsented(::isUserIdSet, ::getFallbackUserId)
    }

    /**
     * A blank stored id is treated as absent. A null result makes validateWithBackend and
     * fetchSubscriptionState skip the backend entirely.
     */
    private fun getUniqueUserId(): String? {
        return SettingsManager.getUniqueUserId()?.takeIf { it.isNotBlank() }
    }

    /**
     * Uses the cached products when present and queries otherwise. singleOrNull drops the plan id
     * unless exactly one product with an offer matches. For example, one match with offerId "base"
     * gives [productId, "base"], while zero or two matches give just [productId].
     */
    private suspend fun findPlanIdForProduct(productId: String): List<String> {
        val products = cachedProducts ?: queryProductDetails().getOrNull()
        val planId = products.orEmpty()
            .filter { it.hasOfferId() && it.productKey == productId }
            .singleOrNull()
            ?.offerId
        return listOfNotNull(productId, planId)
    }

    /**
     * Built on first access; Kotlin's default lazy is synchronized, so concurrent first calls
     * still get a single client.
     */
    private val billingClientLazy = lazy { createBillingClient() }

    /**
     * Held for the whole of launchBillingFlow, so only one flow at a time owns updateChannel.
     */
    private val queryMutex = Mutex()
    /**
     * Replaced after each successful queryProductDetails and never cleared here. Readers fall back
     * to a fresh query only while it is still null.
     */
    @Volatile private var cachedProducts: List<ProductInfo>? = null

    /**
     * Pending purchases are enabled for one-time products, so the listener can deliver PENDING
     * purchases that callers must check for.
     */
    private fun createBillingClient(): BillingClient {
        return BillingClient.newBuilder(getAppContext())
        .setListener(purchasesListener)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()
    }

    /**
     * Returns true at once if the client is already ready. Otherwise it waits up to 10 seconds for
     * connectBilling, and a timeout yields false. The lock is held across the wait, so queued
     * callers find isReady set once the first connect succeeds.
     */
    private suspend fun ensureConnected(): Boolean = connectMutex.withLock {
        val billingClient = getBillingClient()
        if (billingClient.isReady) return@withLock true
        return@withLock withTimeoutOrNull(10_000) { connectBilling() } ?: false
    }

    /**
     * Runs two queries with the same id list, first as SUBS and then as INAPP, because each Play
     * query is typed. An id that exists only as one type is simply missing from the other result.
     * A non-OK code from either query fails the whole call, and the cache is left as it was.
     */
    internal suspend fun queryProductDetails(): Result<List<ProductInfo>> {
        if (!ensureConnected()) {
            return Result.failure(
                BillingResponseException(
                    BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
                    "BillingClient not connected"
                )
            )
        }

        // Ids from both resource arrays are merged and deduplicated, so an id listed in both is
        // requested only once per type.
        val productIds = getAppContext().getAllStringArrayItems(
            LayoutIds.subscriptionProducts,
            LayoutIds.inAppProducts
        ).distinct()
        // With no configured ids this returns an empty success without querying Play and without
        // touching cachedProducts.
        if (productIds.isEmpty()) return Result.success(emptyList())

        return runCatching {
            val billingClient = getBillingClient()

            val subsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productIds.map {
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(it)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
                })
                .build()
            val subsResult = billingClient.queryProductDetails(subsParams)

            if (subsResult.billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                throw BillingResponseException(
                    subsResult.billingResult.responseCode,
                    subsResult.billingResult.debugMessage
                )
            }

            val inappParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productIds.map {
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(it)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
                })
                .build()
            val inappResult = billingClient.queryProductDetails(inappParams)

            if (inappResult.billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                throw BillingResponseException(
                    inappResult.billingResult.responseCode,
                    inappResult.billingResult.debugMessage
                )
            }

            // Either list may be null, so orEmpty lets one type return nothing without failing.
            val allDetails = (subsResult.productDetailsList.orEmpty() +
                    inappResult.productDetailsList.orEmpty())

            // Only this success path updates cachedProducts.
            allDetails.mapProducts().also { cachedProducts = it }
        }
    }

    internal fun getBillingClient(): BillingClient = billingClientLazy.value

    private fun getAppContext(): Context = Quotes.getInstance()

    /**
     * Logs the error, sends an analytics error event and returns a Failure carrying the code's
     * name. A null message or origin shows up as "null" in the log, while a null origin becomes an
     * empty string in the analytics event.
     */
    private fun buildErrorResult(
        errorCode: PurchasesErrorCode,
        message: String?,
        origin: String?
    ): PurchaseResult2.Failure {
        val exception = Exception(message)
        logError(
            exception, mapOf(
                "errorCode" to errorCode,
                "vendor" to BillingSource.PlayStore,
                "additionalError" to message.toString(),
                "origin" to origin.toString(),
            )
        )
        AnalyticsManager.trackErrorEvent(
            "Error RevenueCat restore",
            errorCode.name,
            origin.orEmpty()
        )
        return PurchaseResult2.Failure(errorCode.name, BillingSource.PlayStore, message)
    }

    /**
     * Looks only at the first product id. An id in the subscription array maps to SUBSCRIPTION,
     * and otherwise an id that BillingManager.isSubscriptionProduct accepts maps to LIFETIME. A
     * null result makes processPurchases skip validation for that purchase.
     */
    private fun getPurchaseType(purchase: Purchase): PaymentApiPurchaseType? {
        val productId = purchase.products.firstOrNull() ?: return null
        val subscriptionIds = getAppContext().resources.getStringArray(LayoutIds.subscriptionProducts)
        return when {
            subscriptionIds.contains(productId) -> PaymentApiPurchaseType.SUBSCRIPTION
            BillingManager.isSubscriptionProduct(productId) -> PaymentApiPurchaseType.LIFETIME
            else -> null
        }
    }

    /**
     * first() throws if the purchase lists no products. Both the plan id and the offer list match
     * on productId here, and the plan id survives only when exactly one offer matches.
     */
    internal suspend fun createSubscriptionState(purchase: Purchase): SubscriptionState {
        val sku = purchase.products.first()
        val products = cachedProducts ?: queryProductDetails().getOrNull()
        val planId = products.orEmpty()
            .filter { it.hasOfferId() && it.productId == sku }
            .singleOrNull()?.offerId
        val productInfo = products.orEmpty()
            .filter { it.hasOfferId() && it.productId == sku }
        // The period string is the distinct offer token that ranks lowest by periodToDays, and the
        // SKU-prefix when-branch is used only when no offer token is found.
        val periodType = productInfo.mapNotNull { it.offerToken }
            .distinct()
            .minByOrNull { it.periodToDays() }
            ?: when (sku.substringBefore(':')) {
                in BillingManager.weeklySkus().map { it.substringBefore(':') } -> ""
                in BillingManager.monthlySkus().map { it.substringBefore(':') } -> ""
                in BillingManager.yearlySkus().map { it.substringBefore(':') } -> ""
                else -> ""
            }

        // The end date comes from advanceByPeriod using the purchase time, the chosen period and
        // the current time, so the same purchase can yield different end dates on different days.
        val currentDate = System.currentTimeMillis()
        val startDate = purchase.purchaseTime
        val subscriptionIds = getAppContext().resources.getStringArray(LayoutIds.subscriptionProducts)

        // An id in the subscription array becomes Active with [sku, planId?], the auto-renew flag
        // and NORMAL licence type. Any other id that isSubscriptionProduct accepts becomes
        // OriginalPurchase, and the rest becomes Empty.
        return when {
            sku in subscriptionIds -> {
                SubscriptionState.Active(
                    listOfNotNull(sku, planId),
                    Date(startDate),
                    Date(advanceByPeriod(startDate, periodType, currentDate)),
                    purchase.isAutoRenewing,
                    LicenseType.NORMAL,
                    null,
                    null
                )
            }

            BillingManager.isSubscriptionProduct(sku) -> {
                SubscriptionState.OriginalPurchase(
                    listOf(sku),
                    Date(startDate),
                    null
                )
            }

            else -> {
                SubscriptionState.Empty
            }
        }
    }

    /**
     * The deferred is installed before the flow is launched so that a listener callback arriving
     * right after launch finds it. Launching runs on Main. A non-OK launch result returns at once
     * with no purchases; otherwise the coroutine suspends until onPurchasesUpdated completes the
     * deferred. The finally block clears the channel so that later updates are routed to
     * processExtras.
     */
    private suspend fun launchBillingFlow(
        activity: Activity,
        params: BillingFlowParams,
    ): PurchaseUpdate = queryMutex.withLock {
        val deferred = CompletableDeferred<PurchaseUpdate>()
        updateChannel = deferred
        try {
            val result = withContext(Dispatchers.Main) {
                getBillingClient().launchBillingFlow(activity, params)
            }
            result.takeIf { it.responseCode != BillingClient.BillingResponseCode.OK }
                ?.let { PurchaseUpdate(it, emptyList()) }
                ?: deferred.await()
        } finally {
            updateChannel = null
        }
    }

    /**
     * Keeps a purchase if any of its products is in ProductManager.promoSkus; all other in-app
     * purchases are ignored by sync and restore.
     */
    private fun filterKnownPurchases(purchases: List<Purchase>): List<Purchase> {
        return purchases.filter { purchase ->
            purchase.products.any { it in ProductManager.promoSkus }
        }
    }

    /**
     * Acknowledges every purchase, then sends only PURCHASED ones with a recognised type to the
     * backend. Pending purchases are skipped, and validation is launched rather than awaited.
     */
    internal suspend fun processPurchases(purchases: List<Purchase>) {
        for (purchase in purchases) {
            acknowledgePurchase(purchase)
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                val type = getPurchaseType(purchase) ?: continue
                validateWithBackend(purchase, type, null)
            }
        }
    }

    /**
     * Runs a single purchase from launch to validation. It returns Failed on a non-OK result, a
     * missing match or a pending state, and Succeeded only after acknowledgement, tracking and the
     * premium flags.
     */
    private suspend fun purchaseProduct(
        activity: Activity,
        productInfo: ProductInfo,
        params: PurchaseEventParams
    ): PurchaseOutcome {
        val productDetailsParams = listOf(productInfo.toProductDetailsParams())

        val billingParams = applyAccountId(
            BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParams)
        ).build()

        val result = launchBillingFlow(activity, billingParams)

        if (result.result.responseCode != BillingClient.BillingResponseCode.OK) {
            logError(
                Exception(result.result.debugMessage), mapOf(
                    "errorCode" to result.result.responseCode,
                    "vendor" to BillingSource.PlayStore,
                    "additionalError" to result.result.debugMessage,
                    "origin" to activity.javaClass.simpleName,
                )
            )
            return PurchaseOutcome.Failed(
                result.result.responseCode.toPurchasesErrorCode().name,
                BillingSource.PlayStore
            )
        }

        // Splits the returned purchases into the one for this product and any extras that arrived
        // in the same update.
        val currentPurchases = findPurchaseInList(
            result.purchases,
            productInfo.productId
        )
        val purchase = currentPurchases.primary
            ?: return PurchaseOutcome.Failed("UnknownError", BillingSource.PlayStore)

        // Extras are processed before the pending check, so they are acknowledged and validated
        // even if the main purchase is still pending.
        processPurchases(currentPurchases.extras)

        // A pending payment is reported as PaymentPendingError, and premium is not granted until
        // Play delivers a completed purchase.
        if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
            return PurchaseOutcome.Failed(
                PurchasesErrorCode.PaymentPendingError.name,
                BillingSource.PlayStore
            )
        }

        acknowledgePurchase(purchase)

        BillingManager.trackPurchase(
            GooglePurchase(purchase),
            params,
            productInfo.toBillingItem()
        )

        SettingsManager.setPremium(true)
        SettingsManager.setHaveSubscription(true)
        AppShortcutManager.updateShortcuts(getAppContext())

        // A product with an offer id is treated as a subscription; without one it is treated as a
        // lifetime purchase.
        val type = if (productInfo.hasOfferId())
            PaymentApiPurchaseType.SUBSCRIPTION
        else PaymentApiPurchaseType.LIFETIME

        // The source screen is preferred over the origin when tagging the backend validation.
        validateWithBackend(purchase, type, params.sourceScreen ?: params.origin)

        return PurchaseOutcome.Succeeded(
            listOf(GooglePurchase(purchase))
        )
    }

     /**
      * Kotlin's complete returns true only for the first completion of a waiting deferred. Any
      * update with no flow waiting, or arriving after completion, is handed to processExtras on
      * the background scope. A null purchase list is treated as empty.
      */
     private fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        val update = PurchaseUpdate(result, purchases.orEmpty())
        if (updateChannel?.complete(update) == true) return
        scope.launch { processExtras(update) }
    }

    /**
     * Logs a verification attempt with the raw purchase JSON and a plan id looked up by
     * productKey, always reporting NORMAL as the period type, then builds the state through
     * createSubscriptionState.
     */
    private suspend fun verifyPurchase(purchase: Purchase): SubscriptionState {
        val productId = purchase.products.first()
        val products = cachedProducts ?: queryProductDetails().getOrNull()
        val planId = products.orEmpty()
            .filter { it.hasOfferId() && it.productKey == productId }
            .singleOrNull()?.offerId
        AnalyticsManager.registerAction(
            "Billing Verification - Attempt",
            mapOf(
                "identifier" to productId,
                "planIdentifier" to planId.toString(),
                "periodType" to LicenseType.NORMAL.toString(),
                "raw" to purchase.originalJson,
            )
        )
        return createSubscriptionState(purchase)
    }

    /**
     * Finds the newest owned subscription by purchaseTime and replaces it with productId through a
     * flow that carries the old purchase token. No active subscription, an unknown product and any
     * billing problem all end as a failed Result. Asking for the product already owned throws
     * SyncException.
     */
    private suspend fun upgradeSubscription(
        activity: Activity,
        productId: String
    ): Result<Pair<ProductInfo, Purchase>> {
        // The outer runCatching turns a failed SUBS query into a failed Result, and each later
        // mapCatching likewise captures what its own block throws.
        return runCatching {
            queryPurchases(BillingClient.ProductType.SUBS).getOrThrow()
        }.map { purchases ->
            purchases.maxByOrNull { it.purchaseTime }
        }.mapCatching { latestPurchase ->
            val currentPurchase = latestPurchase
                ?: throw Exception("No active subscription found")

            if (currentPurchase.products.firstOrNull() == productId) {
                throw SyncException()
            }

            val productInfo = queryProductDetails().getOrThrow()
                .firstOrNull { it.productKey == productId }
                ?: throw Exception("Product not found: $productId")

            currentPurchase to productInfo
        }.mapCatching { (currentPurchase, productInfo) ->
            val productDetailsParams = listOf(productInfo.toProductDetailsParams())

            val billingParams = applyAccountId(
                BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParams)
                    .setSubscriptionUpdateParams(
                        BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                            .setOldPurchaseToken(currentPurchase.purchaseToken)
                            .setSubscriptionReplacementMode(3)
                            .build()
                    )
            ).build()

            val result = launchBillingFlow(activity, billingParams)

            if (result.result.responseCode != BillingClient.BillingResponseCode.OK) {
                throw PurchaseException(
                    result.result.responseCode.toPurchasesErrorCode(),
                    result.result.debugMessage
                )
            }

            // From here on, the handling mirrors purchaseProduct, except that problems are thrown
            // as PurchaseException instead of being returned as outcomes.
            val allPurchases = result.purchases
            val currentPurchases = findPurchaseInList(allPurchases, productInfo.productId)
            val purchase = currentPurchases.primary
                ?: throw PurchaseException(PurchasesErrorCode.UnknownError, null)

            processPurchases(currentPurchases.extras)

            if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                throw PurchaseException(PurchasesErrorCode.PaymentPendingError, null)
            }

            acknowledgePurchase(purchase)
            Pair(productInfo, purchase)
        }
    }

    /**
     * Hands the product accessors and the pending test to the generic splitPurchases; callers use
     * its primary and extras.
     */
    private fun findPurchaseInList(
        purchases: List<Purchase>,
        productId: String
    ): PurchaseSelection<Purchase> {
        return splitPurchases(
            purchases = purchases,
            productId = productId,
            productsOf = { it.products },
            isPending = { it.purchaseState == Purchase.PurchaseState.PENDING },
        )
    }

    /**
     * Returns null in three cases: no unique user id, no backend reply within 5 seconds, or a
     * failed Result, which is logged with the backend name and mode. Callers treat null as the
     * backend knowing nothing.
     */
    private suspend fun fetchSubscriptionState(
        backendApi: BackendApi,
        syncMode: SyncMode,
        newPurchases: List<Purchase>,
        currentPurchases: List<Purchase>,
        productId: String
    ): SubscriptionStateResponse? {
        val uniqueUserId = getUniqueUserId() ?: return null

        return withTimeoutOrNull(5_000) {
            restorePurchasesSuspend(
                syncMode,
                backendApi,
                uniqueUserId,
                newPurchases,
                currentPurchases,
                productId
            )
        }?.let { result ->
            result.exceptionOrNull()?.let {
                logDebug("PlayStoreVendor", "Backend (${backendApi.name}) ${syncMode.name.lowercase()} failed: ${it.message}")
            }
            result.getOrNull()
        }
    }

    /**
     * Returns only PURCHASED items, so pending ones never reach sync or restore, and each is
     * acknowledged before the list is returned. Every read therefore also acknowledges.
     */
    private suspend fun queryPurchases(productType: String): Result<List<Purchase>> {
        if (!ensureConnected()) {
            return Result.failure(
                BillingResponseException(
                    BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
                    "BillingClient not connected"
                )
            )
        }

        val billingClient = getBillingClient()
        val result = billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType(productType)
                .build()
        )

        if (result.billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            return Result.failure(
                BillingResponseException(
                    result.billingResult.responseCode,
                    result.billingResult.debugMessage
                )
            )
        }

        val purchases = result.purchasesList.orEmpty().filter {
            it.purchaseState == Purchase.PurchaseState.PURCHASED
        }

        purchases.forEach { acknowledgePurchase(it) }

        return Result.success(purchases)
    }

    /**
     * Reports the entitlement the backend supplied. The first SKU is the identifier and the
     * second, if any, is the plan. The period type is taken from Active or defaults to NORMAL, and
     * the raw backend response is sent as JSON.
     */
    private fun logVerificationAttempt(subscriptionData: SubscriptionState, it: SubscriptionStateResponse?) {
        val identifier = when (subscriptionData) {
            is SubscriptionState.Active -> subscriptionData.skus
            is SubscriptionState.OriginalPurchase -> subscriptionData.skus
            else -> emptyList()
        }
        val periodType = (subscriptionData as? SubscriptionState.Active)?.periodType
            ?: LicenseType.NORMAL
        AnalyticsManager.registerAction(
            "Billing Verification - Attempt",
            mapOf(
                "identifier" to identifier.firstOrNull(),
                "planIdentifier" to identifier.getOrNull(1).toString(),
                "periodType" to periodType.toString(),
                "raw" to GsonHolder.gson.toJson(it),
            )
        )
    }

    /**
     * Validation is fire-and-forget on the background scope. With no unique user id or no product
     * on the purchase, nothing is sent, and the caller never learns of the outcome.
     */
    private fun validateWithBackend(
        purchase: Purchase,
        type: PaymentApiPurchaseType,
        sourceScreen: String?
    ) {
        val uniqueUserId = getUniqueUserId()

        if (uniqueUserId == null) {
            logDebug("PlayStoreVendor", "Backend validate skipped: no uniqueUserId")
            return
        }

        val body = createValidationRequest(purchase, type, uniqueUserId, sourceScreen, resolveAccountId())
            ?: return

        backendApi()

        scope.launch {
            validatePurchaseSuspend(body, purchase)
        }
    }

    /**
     * In-app purchases are labelled LIFETIME and subscriptions SUBSCRIPTION. advancedConsentMode
     * is passed in the sourceScreen slot, so it ends up in the request's origin field.
     */
    internal fun validatePurchases(
        uniqueUserId: String,
        newPurchases: List<Purchase>,
        currentPurchases: List<Purchase>,
        advancedConsentMode: String,
    ): List<ValidatePurchaseRequest> {
        return buildRequests(
            purchases = newPurchases.map { purchase -> purchase to PaymentApiPurchaseType.LIFETIME } +
                    currentPurchases.map { purchase -> purchase to PaymentApiPurchaseType.SUBSCRIPTION },
            mixpanelDistinctId = ::resolveAccountId,
            toRequest = { (purchase, type), mixpanelId ->
                createValidationRequest(
                    purchase,
                    type,
                    uniqueUserId,
                    advancedConsentMode,
                    mixpanelId
                )
            }
        )
    }

    /**
     * Returns null when the purchase has no product or the user id is null. An empty order id is
     * sent as null.
     */
    private fun createValidationRequest(
        purchase: Purchase,
        type: PaymentApiPurchaseType,
        uniqueUserId: String?,
        sourceScreen: String?,
        mixpanelDistinctId: String?,
    ): ValidatePurchaseRequest? {
        val sku = purchase.products.firstOrNull() ?: return null
        return ValidatePurchaseRequest(
            purchaseToken = purchase.purchaseToken,
            productId = sku,
            type = type,
            userId = uniqueUserId ?: return null,
            orderId = purchase.orderId?.takeIf { it.isNotEmpty() },
            purchaseTimeMillis = purchase.purchaseTime,
            isAutoRenewing = purchase.isAutoRenewing,
            appVersion = "5.16.1",
            packageName = purchase.packageName,
            origin = sourceScreen,
            mixpanelDistinctId = mixpanelDistinctId,
        )
    }

    /**
     * Returns null if either purchase query fails. Only promo in-app purchases are included, and
     * mixpanelDistinctId is forwarded as advancedConsentMode.
     */
    suspend fun fetchRestorableItems(
        uniqueUserId: String,
        mixpanelDistinctId: String,
    ): List<ValidatePurchaseRequest?>? {
        val currentPurchases = queryPurchases(BillingClient.ProductType.SUBS)
            .getOrNull() ?: return null
        val newPurchases = queryPurchases(BillingClient.ProductType.INAPP)
            .getOrNull()
            ?.let(::filterKnownPurchases)
            ?: return null
        return validatePurchases(
            uniqueUserId = uniqueUserId,
            newPurchases = newPurchases,
            currentPurchases = currentPurchases,
            advancedConsentMode = mixpanelDistinctId,
        )
    }

    /**
     * The central sync path. It queries both purchase types, fetches the backend state and
     * verifies the latest local purchase. It then merges the two with computeDeviceState and
     * applies the result.
     */
    private suspend fun syncPurchases(
        productId: String,
        syncMode: SyncMode
    ): PurchaseResult2 {
        // A BillingResponseException becomes a logged Failure with productId as the origin; any
        // other error is logged and returns a Failure with an empty code.
        val (currentPurchases, inAppPurchases) = runCatching {
            queryPurchases(BillingClient.ProductType.SUBS).getOrThrow() to
                    queryPurchases(BillingClient.ProductType.INAPP).getOrThrow()
        }.getOrElse { error ->
            return when (error) {
                is BillingResponseException -> buildErrorResult(error.errorCode, error.message, productId)
                else -> {
                    logException(error)
                    PurchaseResult2.Failure("", BillingSource.PlayStore)
                }
            }
        }
        val newPurchases = filterKnownPurchases(inAppPurchases)
        val backendApi = backendApi()
        val restore = fetchSubscriptionState(
            backendApi,
            syncMode,
            newPurchases,
            currentPurchases,
            productId
        )
        // A promo in-app purchase takes precedence over subscriptions; with none, the newest
        // subscription by purchaseTime is used.
        val latestPurchase = newPurchases.firstOrNull()
            ?: currentPurchases.maxByOrNull { it.purchaseTime }
        val googleSubscription = latestPurchase?.let { verifyPurchase(it) }
            ?: SubscriptionState.Empty

        val now = System.currentTimeMillis()
        // A plan id is looked up from the backend's product id only when Play shows no
        // entitlement, so that a backend-only state still carries its plan.
        val planIdForBackend = when {
            googleSubscription is SubscriptionState.Empty ->
                restore?.productId?.let { findPlanIdForProduct(it) }
            else -> null
        }
        val finalState = computeDeviceState(googleSubscription, restore, now, planIdForBackend)

        // Logged only when the backend granted something that Play did not show.
        if (googleSubscription is SubscriptionState.Empty && finalState.product !is SubscriptionState.Empty) {
            logVerificationAttempt(finalState.product, restore)
        }

        return handleSubscriptionState(finalState)
    }

    /**
     * Runs a full sync in RESTORE mode.
     */
    override suspend fun queryProducts(productId: String): PurchaseResult2 {
        return syncPurchases(productId, SyncMode.RESTORE)
    }

    /**
     * Reads only the backend state in STATE mode, with a fixed label as the product id. With no
     * user id, a timeout or an error, the response is null and goes to toDateRange as such.
     */
    override suspend fun restore(): DateRange? {
        val response = fetchSubscriptionState(
            backendApi(),
            SyncMode.STATE,
            emptyList(),
            emptyList(),
            productId = "readPremiumDates"
        )

        return toDateRange(response, ZoneId.systemDefault())
    }

    override suspend fun fetchOffers(): String? {
        // Prefer the backend subscription id, fall back to the Play order id.
        val response = fetchSubscriptionState(
            backendApi(),
            SyncMode.STATE,
            emptyList(),
            emptyList(),
            productId = "getOrderId"
        )

        response.getSubscriptionId()?.let { return it }

        // The fallback uses the newest Play subscription. An empty order id, no subscriptions or a
        // failed query all produce null.
        return runCatching {
            val subs = queryPurchases(BillingClient.ProductType.SUBS).getOrThrow()
            subs.maxByOrNull { it.purchaseTime }?.orderId?.takeIf { it.isNotEmpty() }
        }.getOrNull()
    }

    /**
     * Returns immediately, and the tracking runs on the background scope.
     */
    override fun consume(skuProduct: String) {
        scope.launch { trackTrialConfirmed(skuProduct) }
    }

    /**
     * Same sync as queryProducts, but in STATE mode.
     */
    override suspend fun fetchPurchase(productId: String): PurchaseResult2 {
        return syncPurchases(productId, SyncMode.STATE)
    }

    /**
     * Has an empty body; the attribute pair is ignored by this vendor.
     */
    override fun setListener2(value: Pair<UserAttribute, String?>) {}

    /**
     * Purchases go through the upgrade path. A PurchaseException is logged and rethrown as a
     * CodedException carrying its numeric code, and any other error is rethrown unchanged. On
     * success, the upgrade is tracked, the premium flags are set and the purchase is sent for
     * validation.
     */
    override suspend fun purchase(
        activity: Activity,
        productId: String,
        params: PurchaseEventParams
    ): Result<Unit> {
        val result = upgradeSubscription(activity, productId)
            .recoverCatching { error ->
                if (error is PurchaseException) {
                    logError(
                        error, mapOf(
                            "errorCode" to error.errorCode,
                            "vendor" to BillingSource.PlayStore,
                            "additionalError" to error.message.toString(),
                            "origin" to activity.javaClass.simpleName,
                        )
                    )
                    throw CodedException(error.errorCode.code)
                }
                throw error
            }

        result.onSuccess { (productInfo, purchase) ->
            AnalyticsManager.trackPurchased("Purchased Upgrade")
            // Track the upgrade purchase
            BillingManager.trackPurchase(
                GooglePurchase(purchase),
                params,
                productInfo.toBillingItem()
            )

            SettingsManager.setPremium(true)
            SettingsManager.setHaveSubscription(true)
            AppShortcutManager.updateShortcuts(getAppContext())
            validateWithBackend(purchase, PaymentApiPurchaseType.SUBSCRIPTION, params.sourceScreen ?: params.origin)
        }
        return result.successOrUnit()
    }

    /**
     * Fetches product details, publishes each product's attributes and returns them as
     * subscription info. A failure is tracked (billing errors) or logged (others), and an empty
     * list is returned instead.
     */
    override suspend fun acknowledge(productId: String): List<*> {
        val products = queryProductDetails()
            .onFailure { error ->
                if (error is BillingResponseException) {
                    AnalyticsManager.trackErrorEvent(
                        "Error RevenueCat get products",
                        error.errorCode.name,
                        productId,
                        emptyMap<String, Any>()
                    )
                } else {
                    logException(error)
                }
            }
            .getOrNull()
            .orEmpty()

        products.forEach(ProductInfo::publishAttributes)
        return products.map(ProductInfo::toSubscriptionInfo)
    }

    /**
     * Only query and lookup failures are turned into a Failed outcome with an empty code. Because
     * map does not catch, anything thrown inside purchaseProduct reaches the caller.
     */
    override suspend fun purchaseSubscription(
        activity: Activity,
        productId: String,
        params: PurchaseEventParams
    ): PurchaseOutcome {
        return queryProductDetails()
            .mapCatching { products ->
                products.firstOrNull { it.productKey == productId }
                    ?: throw Exception("Item not found")
            }
            .map { productInfo -> purchaseProduct(activity, productInfo, params) }
            .getOrElse { e ->
                logDebug("PlayStoreVendor", "Error purchasing due to ${e.message}")
                PurchaseOutcome.Failed("", BillingSource.PlayStore)
            }
    }
}
