/*
 * Wraps the app's billing repository and direct Play BillingClient connections to load products,
 * run purchases, restore them and check subscription state, and writes the resulting premium state
 * into SettingsManager. The store state handed to handlePurchase becomes a stored tier, status,
 * renewal status and dates, and tier and status changes are reported to AnalyticsManager.
 * Listener-style members launch coroutines in a lifecycle scope, call the suspend members and
 * convert their results into callback types. Purchase outcomes go to the listeners held in
 * purchaseCallbacks, which is mutable state shared by all screens. Many members are aliases that
 * forward under the names other screens use.
 */
package com.velmerel.managers

import android.app.Activity
import android.content.Context
import app.billing.AppProduct
import app.billing.ProductDetails2 as BillingProduct
import app.billing.SubscriptionState as OfferInfo
import app.billing.PurchaseInfo
import app.billing.PurchaseOutcome
import app.billing.PurchaseResult2
import app.billing.getEntitlementState
import app.billing.getProductType
import app.billing.getRenewalStatus
import app.billing2.BillingProvider
import dateformat.DateFormatter
import com.velmerel.view.premium.whitelist.PremiumWhitelistCheckWorker
import app.resources.StringRes
import app.subscription.ui.WinbackReminder
import app.utils.formatMonthsOffset
import app.utils.logDebug
import app.utils.logError
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.velmerel.Quotes
import com.tiktok.TikTokBusinessSdk
import com.tiktok.appevents.base.EventName
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * A single process-wide object, so purchaseCallbacks and the string lookups below are shared by
 * every caller.
 */
object BillingManager {
    /**
     * String resources and every BillingClient built here take their Context from this call.
     */
    fun getContext(): Context = Quotes.getInstance()

    /**
     * Called only by isSubscriptionProduct; the three ids are read again from resources on each
     * call, not cached.
     */
    private fun getSubscriptionProductIds() = listOf(
        getContext().getString(StringRes.subscription_id_1),
        getContext().getString(StringRes.subscription_id_2),
        getContext().getString(StringRes.subscription_id_3)
    )

    // Falls back to the full product list when the repository returns nothing
    suspend fun loadProducts(identifier: String = ""): Collection<*> {
        // The identifier is passed on unchanged; the listener-based loaders reach this through
        // queryProducts with an empty string.
        val products = BillingProvider.INSTANCE.repository.acknowledge(identifier)
        if (products.isEmpty())
            return ProductManager.allProducts

        // A non-empty repository result is returned as is, so callers see either the repository's
        // elements or ProductManager.allProducts, never a mix.
        return products
    }

    /**
     * Six localized names in fixed order, read anew on each call; planTitles exposes the same
     * list.
     */
    fun getPlanNames(): List<String> {
        return listOf(
            getContext().getString(StringRes.plan_name_1),
            getContext().getString(StringRes.plan_name_2),
            getContext().getString(StringRes.plan_name_3),
            getContext().getString(StringRes.plan_name_4),
            getContext().getString(StringRes.plan_name_5),
            getContext().getString(StringRes.plan_name_6),
        )
    }

    /**
     * Thirteen localized names in fixed order; featureNames exposes the same list.
     */
    fun getPirulusFeatureNames(): List<String> {
        return listOf(
            getContext().getString(StringRes.pirulus_feature_1),
            getContext().getString(StringRes.pirulus_feature_2),
            getContext().getString(StringRes.pirulus_feature_3),
            getContext().getString(StringRes.pirulus_feature_4),
            getContext().getString(StringRes.pirulus_feature_5),
            getContext().getString(StringRes.pirulus_feature_6),
            getContext().getString(StringRes.pirulus_feature_7),
            getContext().getString(StringRes.pirulus_feature_8),
            getContext().getString(StringRes.pirulus_feature_9),
            getContext().getString(StringRes.pirulus_feature_10),
            getContext().getString(StringRes.pirulus_feature_11),
            getContext().getString(StringRes.pirulus_feature_12),
            getContext().getString(StringRes.pirulus_feature_13),
        )
    }

    /**
     * Two localized labels; paywallLabels exposes the same list.
     */
    fun getPirulusLabels(): List<String> {
        return listOf(
            getContext().getString(StringRes.pirulus_label_1),
            getContext().getString(StringRes.pirulus_label_2)
        )
    }

    /**
     * Exact string match against the three ids, so an id that only starts with one of them returns
     * false.
     */
    fun isSubscriptionProduct(productIdentifier: String): Boolean {
        return getSubscriptionProductIds().contains(productIdentifier)
    }

    // Reports true whenever billing can't be reached or the query fails
    suspend fun checkActiveSubscription() : Boolean {
        // Starts at true, so an exception thrown before any resume, which is caught below, also
        // leaves the result true.
        var hasActiveSubscription = true
        try {
            // Turns the callback-style client into a suspend call; each path resumes at most once,
            // guarded by isActive.
            hasActiveSubscription = suspendCancellableCoroutine { continuation ->
                val purchasesUpdatedListener = PurchasesUpdatedListener { _, _ -> }

                // A fresh client for each call, with a purchase listener that does nothing because
                // this client only queries and never starts a purchase flow.
                val billingClient = BillingClient.newBuilder(getContext())
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .build()

                billingClient.startConnection(object : BillingClientStateListener {
                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        // A failed setup closes the connection at once and reports true without
                        // querying.
                        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                            billingClient.endConnection()
                            if (continuation.isActive) {
                                continuation.resume(true)
                            }
                            return
                        }

                        // Only subscription purchases are asked for; one-time products play no
                        // part in this result.
                        billingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                            object : PurchasesResponseListener {
                                override fun onQueryPurchasesResponse(responseBillingResult: BillingResult, purchases: MutableList<Purchase>) {
                                    // True as soon as the store returns at least one subscription
                                    // purchase; an empty list gives false.
                                    val isSuccess = purchases.isNotEmpty()
                                    // The connection is closed before resuming, so no client
                                    // outlives the call.
                                    billingClient.endConnection()
                                    if (continuation.isActive) {
                                        continuation.resume(isSuccess)
                                    }
                                }
                            }
                        )
                    }

                    // A disconnect counts as true, the same as a failed setup; the isActive check
                    // stops a second resume when setup already reported.
                    override fun onBillingServiceDisconnected() {
                        if (continuation.isActive) continuation.resume(true)
                    }
                })
            }
        } catch (e: Exception) {
            // The exception is only logged; the true set above is what the caller gets.
            logError(e)
        }
        return hasActiveSubscription
    }

    /**
     * Calls repository.purchase directly, while the purchase member below calls
     * purchaseSubscription and also tracks failures.
     */
    suspend fun purchaseAndAwait(activity: Activity, productId: String, params: PurchaseEventParams) =
        BillingProvider.INSTANCE.repository.purchase(activity, productId, params)

    /**
     * Passes an empty origin; fetchOffer passes a caller-supplied origin to the same repository
     * call.
     */
    suspend fun queryActivePurchases() = BillingProvider.INSTANCE.repository.fetchPurchase("")

    /**
     * The same repository call as the parameterless syncPurchases below.
     */
    suspend fun loadCustomerInfo() = BillingProvider.INSTANCE.repository.fetchOffers()

    /**
     * Three cases: an Active subscription, an OriginalPurchase stored as the lifetime tier, and
     * any other state, which clears premium.
     */
    fun handlePurchase(purchasedProduct: OfferInfo) {
        // Captured before any write, so the trial analytics, the reminder scheduling and the
        // tier-change report all compare against the tier from before this call.
        val oldTier = SettingsManager.premiumTier

        when (purchasedProduct) {
            is OfferInfo.Active -> {
                // Dates are stored as strings formatted with the pattern for the user's chosen
                // date format.
                val datePattern = DateFormatter.getPattern(SettingsManager.dateFormat)

                SettingsManager.premiumExpiresDate = formatMonthsOffset(purchasedProduct.expiration.time, datePattern, monthsOffset = 0)
                SettingsManager.premiumPurchasedDate = formatMonthsOffset(purchasedProduct.purchaseDate.time, datePattern, monthsOffset = 0)

                // Must run before premiumTier is overwritten below: a stored trial tier meeting a
                // yearly product triggers consume on the product's first sku.
                if (SettingsManager.premiumTier == PurchasePeriod.trial.toString() && purchasedProduct.getProductType() == PurchasePeriod.yearly) {
                    BillingProvider.INSTANCE.repository.consume(purchasedProduct.skus.first())
                }

                // Stored as the enum constant's name, which the string comparisons on oldTier in
                // later calls read back.
                SettingsManager.premiumTier = purchasedProduct.getProductType().name

                // A grace-period end while isPremium() is false marks the account as on hold; in
                // every other case the entitlement state's name is stored.
                SettingsManager.subscriptionStatus = if (purchasedProduct.gracePeriodEnd != null && !SettingsManager.isPremium()) {
                    "accountHold"
                } else {
                    purchasedProduct.getEntitlementState().name
                }

                // Goes through updateSubscriptionStatus so a changed renewal status is reported
                // before it is stored.
                updateSubscriptionStatus(purchasedProduct.getRenewalStatus().name)

                val newPeriod = purchasedProduct.getProductType()
                // A trial starts when the previous tier was anything but trial and the new period
                // is trial, e.g. none to trial.
                if (oldTier != "trial" && newPeriod == PurchasePeriod.trial) {
                    AnalyticsManager.trackEvent("TrialStarted")
                }
                // A conversion needs a trial before and a paid period now, e.g. trial to yearly
                // fires it, while trial to none does not.
                if (oldTier == "trial" && newPeriod != PurchasePeriod.trial && newPeriod != PurchasePeriod.none) {
                    AnalyticsManager.trackEvent("TrialConverted")
                }

                // Read after the writes above, so it reflects the state just stored.
                if (SettingsManager.isPremium) {
                    WinbackReminder.cancelReminder(AppContextHolder.context)
                }
            }

            is OfferInfo.OriginalPurchase -> {
                // Only the purchase date is written for this case; premiumExpiresDate keeps
                // whatever value it held.
                SettingsManager.premiumTier = "lifetime"
                SettingsManager.subscriptionStatus = "subscribed"

                val datePattern = DateFormatter.getPattern(SettingsManager.dateFormat)
                SettingsManager.premiumPurchasedDate = formatMonthsOffset(purchasedProduct.originalPurchaseDate.time, datePattern, monthsOffset = 0)

                // Renewal status becomes lifetime and the winback reminder is cancelled without
                // any premium check.
                updateSubscriptionStatus("lifetime")
                WinbackReminder.cancelReminder(AppContextHolder.context)
            }

            else -> {
                // Any other state, including an empty one, clears the tier and renewal status.
                SettingsManager.premiumTier = "none"
                updateSubscriptionStatus("none")
                // Expired when the user was premium before, free otherwise.
                SettingsManager.subscriptionStatus = if (SettingsManager.previousPremium) "expired" else "free"
                // Gets oldTier, the tier from before this call, not the none just stored.
                WinbackReminder.scheduleIfTrial(AppContextHolder.context, oldTier)
            }
        }

        // At most one report per call, and only when the stored tier string really changed, e.g.
        // none to yearly.
        if (oldTier != SettingsManager.premiumTier) {
            AnalyticsManager.registerAction (
                action = "Premium Tier Changed",
                params = mapOf(
                    "Old Tier" to oldTier,
                    "Tier" to SettingsManager.premiumTier
                )
            )
        }
    }

    /**
     * Reports old and new renewal status when they differ, then stores the new one in every case,
     * so a repeated status is stored without a report.
     */
    private fun updateSubscriptionStatus(newStatus: String) {
        if (SettingsManager.subscriptionAutorenewalStatus != newStatus) {
            AnalyticsManager.registerAction(
                action = "Subscription Status Changed",
                params = mapOf(
                    "NewStatus" to newStatus,
                    "OldStatus" to SettingsManager.subscriptionAutorenewalStatus
                )
            )
        }
        SettingsManager.subscriptionAutorenewalStatus = newStatus
    }

    /**
     * Reports a completed purchase to the TikTok SDK and to AnalyticsManager; product may be null
     * and is passed on as it is.
     */
    fun logPurchaseEvent(
        purchase: PurchaseInfo,
        params: PurchaseEventParams,
        product: BillingProduct?
    ) {
        TikTokBusinessSdk.trackTTEvent(EventName.START_TRIAL)

        // Every field of params is copied across, together with the purchase and the product
        // details.
        AnalyticsManager.trackActionWithOrigin(
            action = "Premium Purchased",
            origin = params.origin,
            originTheme = params.theme,
            originCategory = params.category,
            suborigin = params.subOrigin,
            sourceScreen = params.sourceScreen,
            productPurchased = params.periodName,
            purchaseInfo = purchase,
            productDetails = product,
            entryPoint = params.entryPoint
        )
    }

    /**
     * Returns the repository's outcome unchanged, recording an error event first when it failed.
     */
    suspend fun purchase(activity: Activity, productId: String, params: PurchaseEventParams): PurchaseOutcome {
        logDebug("BillingManager", "purchase: $productId")
        val result = BillingProvider.INSTANCE.repository.purchaseSubscription(activity, productId, params)

        if (result is PurchaseOutcome.Failed) {
            val errorCode = result.errorCode
            // Prefers sourceScreen, then origin, then an empty string.
            val origin = params.sourceScreen ?: params.origin ?: ""
            AnalyticsManager.trackErrorEvent(
                event = "Error RevenueCat purchase product",
                errorCode = errorCode,
                origin = origin,
                additionalParams = emptyMap(),
            )
        }

        return result
    }

    /**
     * Runs the whitelist check first, then skips the store query for premium users by returning
     * Success with OfferInfo.Empty.
     */
    suspend fun checkOfferEligibilityOptional(productList: String): PurchaseResult2 {
        PremiumWhitelistCheckWorker.checkWhitelist(AppContextHolder.context)

        if (SettingsManager.isPremium)
            return PurchaseResult2.Success(OfferInfo.Empty)

        return BillingProvider.INSTANCE.repository.queryProducts(productList)
    }

    /**
     * Hands the attribute and its optional value to the repository; forwardCustomerInfo is an
     * alias.
     */
    fun setPurchaseListener(value: Pair<UserAttribute, String?>) {
        BillingProvider.INSTANCE.repository.setListener2(value)
    }

    /**
     * The same repository call as loadProducts, but without its fallback to
     * ProductManager.allProducts.
     */
    suspend fun syncPurchases(productId: String) = BillingProvider.INSTANCE.repository.acknowledge(productId)

    /** The order id of the current subscription (the backend's id first, else the store's), or null. */
    suspend fun syncPurchases(): String? = BillingProvider.INSTANCE.repository.fetchOffers()

    // The names the vendors and screens use for the members above.

    val planTitles: List<String>
        get() = getPlanNames()

    val featureNames: List<String>
        get() = getPirulusFeatureNames()

    val paywallLabels: List<String>
        get() = getPirulusLabels()

    /**
     * applyPurchase, trackPurchase, forwardCustomerInfo and checkEligibility only forward to the
     * members above under other names.
     */
    fun applyPurchase(purchasedProduct: OfferInfo) = handlePurchase(purchasedProduct)

    fun trackPurchase(purchase: PurchaseInfo, params: PurchaseEventParams, product: BillingProduct?) =
        logPurchaseEvent(purchase, params, product)

    fun forwardCustomerInfo(value: Pair<UserAttribute, String?>) = setPurchaseListener(value)

    suspend fun checkEligibility(origin: String): PurchaseResult2 = checkOfferEligibilityOptional(origin)

    /** The current subscription state, read from the store. */
    suspend fun fetchOffer(origin: String): PurchaseResult2 = BillingProvider.INSTANCE.repository.fetchPurchase(origin)

    /** Restores the purchases from the store. */
    suspend fun restorePurchases(origin: String): PurchaseResult2 = BillingProvider.INSTANCE.repository.queryProducts(origin)

    /**
     * Accepts both wrapped AppProductDetails and bare AppProduct elements and drops any other
     * type; through loadProducts, an empty repository result becomes ProductManager.allProducts.
     */
    suspend fun queryProducts(origin: String): List<AppProduct> =
        loadProducts(origin).mapNotNull { (it as? BillingProduct.AppProductDetails)?.product ?: it as? AppProduct }

    /** True when the Play billing service accepts a connection. */
    suspend fun isBillingConnected(): Boolean = suspendCancellableCoroutine { continuation ->
        val billingClient = BillingClient.newBuilder(getContext())
            .setListener { _, _ -> }
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
        // A connection check only: the client is ended as soon as setup reports, whatever the
        // code.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                billingClient.endConnection()
                // True only for response code OK; every other code gives false.
                if (continuation.isActive) continuation.resume(billingResult.responseCode == BillingClient.BillingResponseCode.OK)
            }

            override fun onBillingServiceDisconnected() {
                // A disconnect counts as not connected here, unlike checkActiveSubscription, where
                // it counts as an active subscription.
                if (continuation.isActive) continuation.resume(false)
            }
        })
    }

    /** The weekly plans: their ids carry the "p1w" period, as getProductType reads it. */
    fun weeklySkus(): List<String> = ProductManager.allProducts.map { it.sku }.filter { it.contains("p1w") }

    /**
     * Six monthly skus read from string resources, so this list follows the resource values, while
     * weeklySkus filters ProductManager's catalog.
     */
    fun monthlySkus(): List<String> = listOf(
        StringRes.skuMonthly, StringRes.skuMonthlyAlt, StringRes.skuMonthlyQ224, StringRes.skuMonthlyQ224Alt,
        StringRes.skuAppMonthlyNoTrial, StringRes.skuAppMonthlyNoTrialS,
    ).map { getContext().getString(it) }

    /**
     * Seventeen yearly skus, read from string resources on each call.
     */
    fun yearlySkus(): List<String> = listOf(
        StringRes.skuAnnual, StringRes.skuAnnualAlt, StringRes.skuAnnualSale, StringRes.skuAnnualQ224,
        StringRes.skuAnnualSaleQ224, StringRes.skuAnnualTesting, StringRes.skuAnnualTestingAlt,
        StringRes.skuAnnualPostOnboarding, StringRes.skuYearlyAlt, StringRes.skuYearlyAltS,
        StringRes.skuAppYearlyTrial, StringRes.skuAppYearlyNoTrial, StringRes.skuAppYearlySaleNoTrial,
        StringRes.skuAppYearlySpecialEventNoTrial, StringRes.skuAppYearlyTrialS, StringRes.skuAppYearlySaleNoTrialS,
        StringRes.skuAppYearlySpecialEventNoTrialS,
    ).map { getContext().getString(it) }

    /** The purchase, expiry and trial-end dates of the active subscription; all null without one. */
    suspend fun fetchActivePurchases() = BillingProvider.INSTANCE.repository.restore() ?: Triple(null, null, null)

    // The View-based paywalls' purchase listeners; each leaves when its owner is destroyed.
    private val purchaseCallbacks = mutableListOf<wd.ProductsCallback>()

    /**
     * The listener is added now and removed in the owner's onDestroy; adding the same listener
     * twice stores it twice, and one destroy removes one copy.
     */
    fun registerPurchaseListener(owner: androidx.lifecycle.LifecycleOwner, listener: wd.ProductsCallback) {
        purchaseCallbacks.add(listener)
        owner.lifecycle.addObserver(object : androidx.lifecycle.DefaultLifecycleObserver {
            override fun onDestroy(owner: androidx.lifecycle.LifecycleOwner) {
                purchaseCallbacks.remove(listener)
            }
        })
    }

    /** Loads the store's products and hands them to [listener]; none when the store does not answer. */
    fun loadProducts(owner: androidx.lifecycle.LifecycleOwner, listener: wd.ProductsListener) {
        // Runs in the owner's scope, so the coroutine is cancelled with the owner and the listener
        // is then not called.
        owner.lifecycleScope.launch {
            // A thrown exception is logged and becomes an empty list, so the listener is still
            // called when the store fails.
            val products = runCatching { queryProducts("") }.getOrElse { logError(it); emptyList() }
            // Each product is reduced to its sku before it reaches the listener.
            listener.onProductsLoaded(ArrayList(products.map { wd.Product(it.sku) }))
        }
    }

    /** Buys [productId] and reports the outcome to every registered purchase listener. */
    fun purchaseProduct(productId: String, activity: Activity, event: ie.PurchaseEvent) {
        // Without an activity that owns a lifecycle the call returns at once: no purchase and no
        // callback.
        val owner = activity as? androidx.lifecycle.LifecycleOwner ?: return
        owner.lifecycleScope.launch {
            // Only action, origin and sku come from the event; every other PurchaseEventParams
            // field keeps its default.
            val params = PurchaseEventParams(action = event.name, origin = event.origin, sku = productId)
            // Succeeded maps each purchase to its productId; Failed keeps the error code and maps
            // the vendor, with any vendor other than RevenueCat counting as GooglePlay.
            val result = when (val outcome = purchase(activity, productId, params)) {
                is PurchaseOutcome.Succeeded ->
                    wd.ProductsResult.Success(outcome.appPurchase.map { wd.Purchase(it.productId) })
                is PurchaseOutcome.Failed -> wd.ProductsResult.Error(
                    if (outcome.vendor == app.billing2.BillingSource.RevenueCat) ie.BillingStore.RevenueCat else ie.BillingStore.GooglePlay,
                    outcome.errorCode
                )
            }
            // Iterates a copy, so a listener that adds or removes listeners while handling the
            // result does not disturb the loop.
            purchaseCallbacks.toList().forEach { it.onResult(result) }
        }
    }

    /**
     * Reads the active subscription back from the store and reports it to [callback]: a
     * subscription when the store has one, Free otherwise, an error when the store fails.
     */
    fun connectAndGetPurchases2(owner: androidx.lifecycle.LifecycleOwner, restore: Boolean, callback: wd.PurchaseCallback2) {
        owner.lifecycleScope.launch {
            // Both start and end present give a Subscription; any missing one gives Free; a thrown
            // exception becomes an Error carrying its message.
            val result = runCatching { fetchActivePurchases() }.fold(
                onSuccess = { (start, end, trialEnd) ->
                    val zone = java.time.ZoneId.systemDefault()
                    if (start != null && end != null) {
                        // Dates become local midnight in the system zone, and one end date fills
                        // both endDate and expirationDate.
                        val endDate = java.util.Date.from(end.atStartOfDay(zone).toInstant())
                        // Expired only when the end lies before today, e.g. an end of today gives
                        // false and one of yesterday true; a trial-end date makes the period
                        // TRIAL, its absence NORMAL.
                        com.velmerel.billing.BillingResult.Success(
                            com.velmerel.billing.PurchaseState.Subscription(
                                purchaseDate = java.util.Date.from(start.atStartOfDay(zone).toInstant()),
                                endDate = endDate,
                                expirationDate = endDate,
                                isExpired = end.isBefore(java.time.LocalDate.now()),
                                periodType = if (trialEnd != null) com.revenuecat.purchases.PeriodType.TRIAL else com.revenuecat.purchases.PeriodType.NORMAL,
                            )
                        )
                    } else {
                        // A missing start or end gives Free even when a trial-end date is present.
                        com.velmerel.billing.BillingResult.Success(com.velmerel.billing.PurchaseState.Free)
                    }
                },
                onFailure = { com.velmerel.billing.BillingResult.Error(it.message) }
            )
            // Runs on the owner's lifecycle scope once the fold is done, for success and failure
            // alike.
            callback.onResult(result)
        }
    }

    /** [purchaseProduct] in the argument order the Compose paywalls use. */
    fun purchase(productId: String, activity: Activity, event: ie.PurchaseEvent) = purchaseProduct(productId, activity, event)

    /** Adds a purchase listener until [removePurchaseListener] takes it out again. */
    fun addPurchaseListener(listener: wd.ProductsCallback) {
        // Unlike registerPurchaseListener, no lifecycle removes this one; only
        // removePurchaseListener does.
        purchaseCallbacks.add(listener)
    }

    /**
     * Removes one stored copy of the listener; removing a listener that was never added changes
     * nothing.
     */
    fun removePurchaseListener(listener: wd.ProductsCallback) {
        purchaseCallbacks.remove(listener)
    }

    // The names the View-based premium list uses for the members above.

    fun setListener(activity: androidx.lifecycle.LifecycleOwner, listener: wd.ProductsCallback) =
        registerPurchaseListener(activity, listener)

    /**
     * setListener and loadPurchases forward unchanged; the purchase overload below translates the
     * older event type first.
     */
    fun loadPurchases(activity: androidx.lifecycle.LifecycleOwner, listener: wd.ProductsListener) =
        loadProducts(activity, listener)

    /**
     * Origin falls back to sourceScreen, then an empty string; placement becomes medium and
     * subject becomes content.
     */
    fun purchase(productId: String, activity: Activity, purchaseEvent: helpers.PurchaseEvent) = purchaseProduct(
        productId,
        activity,
        ie.PurchaseEvent(
            name = purchaseEvent.eventName,
            origin = purchaseEvent.origin ?: purchaseEvent.sourceScreen.orEmpty(),
            source = purchaseEvent.sourceScreen,
            campaign = purchaseEvent.campaign,
            medium = purchaseEvent.placement,
            content = purchaseEvent.subject,
        )
    )

    /**
     * Restores purchases from the store: a success with RestoreFailed when the store owns nothing
     * for this user, a failure when the store cannot be read.
     */
    fun restore(activity: androidx.lifecycle.LifecycleOwner, history: Boolean, listener: billing.RestoreListener) =
        connectAndGetPurchases2(activity, history) { result ->
            listener.onResult(
                when (result) {
                    is com.velmerel.billing.BillingResult.Success ->
                        billing.RestoreResult.Success(
                            if (result.state is com.velmerel.billing.PurchaseState.Free) billing.StoreError.RestoreFailed else null
                        )
                    is com.velmerel.billing.BillingResult.Error ->
                        billing.RestoreResult.Failure(billing.StoreError.Unavailable(result.message))
                }
            )
        }

    // The names the Compose sale paywall uses.

    /** Loads the store's products and hands them to [callback]; every call asks the store again. */
    fun queryProducts(activity: androidx.lifecycle.LifecycleOwner, callback: com.velmerel.billing.SaleProductsCallback, refresh: Boolean) =
        loadProducts(activity) { products -> callback.onProductsLoaded(products ?: ArrayList<wd.Product?>()) }

    /**
     * Restores purchases and reports what the store found: Restored for an active subscription or
     * a lifetime purchase, NothingToRestore otherwise, a failure when the store cannot be read.
     */
    fun restorePurchases(activity: androidx.lifecycle.LifecycleOwner, history: Boolean, callback: com.velmerel.billing.RestoreCallback) =
        connectAndGetPurchases2(activity, history) { result ->
            callback.onRestoreResult(
                when (result) {
                    is com.velmerel.billing.BillingResult.Success -> com.velmerel.billing.RestoreResult.Success(
                        when (val state = result.state) {
                            is com.velmerel.billing.PurchaseState.Lifetime -> com.velmerel.billing.RestoreStatus.Restored
                            is com.velmerel.billing.PurchaseState.Subscription ->
                                if (state.isExpired) com.velmerel.billing.RestoreStatus.NothingToRestore
                                else com.velmerel.billing.RestoreStatus.Restored
                            // Free and an expired Subscription both report NothingToRestore, e.g.
                            // a subscription that ended yesterday is not restored.
                            com.velmerel.billing.PurchaseState.Free -> com.velmerel.billing.RestoreStatus.NothingToRestore
                        }
                    )
                    is com.velmerel.billing.BillingResult.Error -> com.velmerel.billing.RestoreResult.Failure(result.message)
                }
            )
        }

    // The older View-based screens (splash, trial, manage subscription).

    /** A screen that restores purchases: it hears whether the restore brought one back. */
    interface RestoreScreen {
        /**
         * Called when the restore found an active subscription or a lifetime purchase.
         */
        fun updatePremium()
        /**
         * Called for every other outcome, including a store read that threw.
         */
        fun nothingToRestore()
    }

    /**
     * Reads the store's purchases back (the vendor keeps them as the premium state). With [restore],
     * [activity] (a [RestoreScreen]) hears whether an active subscription or a lifetime purchase
     * came back; a store that does not answer restores nothing.
     */
    fun checkPurchasedProducts(activity: Activity?, restore: Boolean) {
        // A null activity, or one without a lifecycle, falls back to the process lifecycle, so the
        // store read still runs.
        val owner = activity as? androidx.lifecycle.LifecycleOwner ?: androidx.lifecycle.ProcessLifecycleOwner.get()
        owner.lifecycleScope.launch {
            // With restore the repository's queryProducts runs, otherwise the current subscription
            // state is read; an exception is logged and becomes null.
            val result = runCatching { if (restore) restorePurchases("Restore") else fetchOffer("Check Purchases") }
                .getOrElse { logError(it); null }
            // Null and every result other than Success leave state null.
            val state = (result as? PurchaseResult2.Success)?.appPurchase
            // Without restore, or when the activity is not a RestoreScreen, no screen is told
            // anything.
            if (restore && activity is RestoreScreen) {
                // Null and any state other than these two reach nothingToRestore.
                if (state is OfferInfo.Active || state is OfferInfo.OriginalPurchase) activity.updatePremium()
                else activity.nothingToRestore()
            }
        }
    }
}
