/*
 * Runs a paywall screen. It keeps a PaywallState in a MutableStateFlow and fills it with plan data
 * for a ProductsBucket. It starts purchases and restores through BillingManager and posts their
 * outcomes as one-time events. On construction it reads launch extras from the SavedStateHandle,
 * counts the view and tracks it. loadProducts has to run first, because it writes the product ids
 * that observeProducts matches and that purchase buys. Each result is written to both event and
 * purchaseEvent, and the screen clears them with clearEvent and clearPurchaseEvent once it has
 * handled them.
 */
package app.premium2

import android.app.Activity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.billing.PurchaseOutcome
import app.billing.PurchaseResult2
import app.billing.hasActivePremium
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.BillingManager
import com.velmerel.managers.EnvironmentManager
import com.velmerel.managers.ProductManager
import com.velmerel.managers.PurchaseEventParams
import com.velmerel.managers.SettingsManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import premium.PaywallEvent
import premium.PremiumTrackingInfo
import premium.toPremiumTrackingInfo
import app.utils.AppConstants
import app.ui.state.OneTimeEvent
import purchase.PurchaseResult

/**
 * Every launch-derived value, including the expired flag, the forced trial days and the tracking
 * info, is read from stateHandle.
 */
class PaywallViewModel(
    private val stateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * expired defaults to false when the extra is absent. All other fields start at PaywallState's
     * defaults until loadProducts fills them.
     */
    val state = MutableStateFlow(
        PaywallState(
            expired = stateHandle.get<Boolean>(AppConstants.EXTRA_EXPIRED) ?: false
        ).copy(origin = premiumInfo().origin)
    )
    val stateFlow: StateFlow<PaywallState> get() = state

    /**
     * Stays null unless the launch extras carry this key. When set, it beats every other trial-day
     * source.
     */
    private val forcedTrialDays: Int? =
        stateHandle.get<Int>("dormero_force_trial_days")

    /**
     * Rebuilt from stateHandle on each call, so callers always get the current extras.
     */
    fun premiumInfo(): PremiumTrackingInfo = stateHandle.toPremiumTrackingInfo()

    /** Shows [days] as the yearly plan's trial length, unless the launch extras force one. */
    fun forcedTrialDays(days: Int?) {
        // Precedence is the forced extra first, then days. For example, an extra of 3 and days of
        // 7 gives 3. If both are null, the function returns and state is left untouched.
        val trialDays = forcedTrialDays ?: days ?: return
        state.update { it.copy(planPrices = it.planPrices.copy(trialDays = trialDays)) }
    }

    /**
     * Runs once per ViewModel instance, so a configuration change that keeps the ViewModel neither
     * recounts nor retracks the view.
     */
    init {
        SettingsManager.setPaywallViewCount(SettingsManager.paywallViewCount() + 1)
        premiumInfo().let { info ->
            AnalyticsManager.trackPremiumView(
                "Premium Trial View",
                info.origin,
                info.subOrigin,
                info.originCategory,
                info.originTheme,
                "Premium Screen - Old",
                null,
                null,
                entryPoint = info.entryPoint,
            )
        }
    }

    /**
     * Only records the choice. purchase reads it later to pick the product.
     */
    fun selectPlan(selected: PlanType) {
        state.update { it.copy(selectedPlan = selected) }
    }

    /**
     * Call after consuming event so that a recollected state does not replay it.
     */
    fun clearEvent() {
        state.update { it.copy(event = null) }
    }

    /** The plan selected now. */
    val selectedPlan: PlanType get() = state.value.selectedPlan

    fun clearPurchaseEvent() {
        state.update { it.copy(purchaseEvent = null) }
    }

    /**
     * Fills all four plans at once from ProductManager's current data. It also resets selectedPlan
     * to the bucket's default, which overwrites any earlier user choice.
     */
    fun loadProducts(productsBucket: ProductsBucket) {
        state.update {
            it.copy(
                planPrices = PlanPrices(
                    trialDays = resolveTrialDays(ProductManager.trialDays(productsBucket.yearly)),
                    productId = productsBucket.yearly,
                    product = ProductManager.product(productsBucket.yearly),
                    price = ProductManager.price(productsBucket.yearly),
                    trialText = ProductManager.trialText(productsBucket.yearly),
                    trialPeriod = ProductManager.trialPeriod(productsBucket.yearly),
                ),
                monthly = MonthlyPremiumInfo(
                    productId = productsBucket.monthly,
                    product = ProductManager.product(productsBucket.monthly),
                    price = ProductManager.price(productsBucket.monthly),
                    trialText = ProductManager.trialText(productsBucket.monthly),
                    trialPeriod = ProductManager.trialPeriod(productsBucket.monthly),
                ),
                sale = SalePremiumInfo(
                    productId = productsBucket.yearlySale,
                    product = ProductManager.product(productsBucket.yearlySale),
                    price = ProductManager.price(productsBucket.yearlySale),
                    trialText = ProductManager.trialText(productsBucket.yearlySale),
                    trialPeriod = ProductManager.trialPeriod(productsBucket.yearlySale),
                ),
                lifetime = LifetimePremiumInfo(
                    productId = productsBucket.lifetime,
                    product = ProductManager.product(productsBucket.lifetime),
                    price = ProductManager.price(productsBucket.lifetime),
                ),
                selectedPlan = productsBucket.default,
                origin = premiumInfo().origin,
            )
        }
        // Must run after the update above, because observeProducts matches products by the ids
        // just written into state.
        observeProducts()
    }

    // Reads the cached product list and falls back to querying billing when that fails,
    // then refreshes the prices of the plans that were found.
    private fun observeProducts() {
        // Each call launches a new coroutine. Calling loadProducts repeatedly starts several
        // refreshes, and the last one to update state wins.
        viewModelScope.launch {
            // The flow emits once. If cachedProducts throws, catch emits the billing query result
            // instead, and a null origin is sent as an empty string.
            flow { emit(ProductManager.cachedProducts()) }
                .catch { emit(BillingManager.queryProducts(premiumInfo().origin ?: "")) }
                .onEach { products ->
                    val current = state.value
                    // Each match is null when the list has no product with that id. In that case
                    // the plan keeps the values set by loadProducts.
                    val yearly = products.firstOrNull { it.productId == current.planPrices.productId }
                    val monthly = products.firstOrNull { it.productId == current.monthly.productId }
                    val lifetime = products.firstOrNull { it.productId == current.lifetime.productId }
                    val sale = products.firstOrNull { it.productId == current.sale.product?.productId }
                    // The matches come from the earlier snapshot, but the copy starts from the
                    // latest state, so concurrent changes to other fields are kept.
                    state.update { old ->
                        var updated = old
                        if (yearly != null) {
                            updated = updated.copy(
                                planPrices = updated.planPrices.copy(
                                    trialDays = resolveTrialDays(yearly.trialDays),
                                    product = yearly,
                                    price = ProductManager.price(yearly.productId),
                                    trialPeriod = ProductManager.trialPeriod(yearly.productId),
                                )
                            )
                        }
                        if (monthly != null) {
                            updated = updated.copy(
                                monthly = updated.monthly.copy(
                                    product = monthly,
                                    price = ProductManager.price(monthly.productId),
                                    trialPeriod = ProductManager.trialPeriod(monthly.productId),
                                )
                            )
                        }
                        if (sale != null) {
                            updated = updated.copy(
                                sale = updated.sale.copy(
                                    product = sale,
                                    price = ProductManager.price(sale.productId),
                                    trialPeriod = ProductManager.trialPeriod(sale.productId),
                                )
                            )
                        }
                        if (lifetime != null) {
                            updated = updated.copy(
                                lifetime = updated.lifetime.copy(
                                    product = lifetime,
                                    price = ProductManager.price(lifetime.productId),
                                )
                            )
                        }
                        updated
                    }
                }
                .collect()
        }
    }

    /**
     * A non-null origin replaces the tracked origin only in the purchase event parameters.
     */
    fun purchase(activity: Activity, origin: String? = null) {
        val planType = state.value.selectedPlan

        val selected = state.value
        // Logged before billing starts, so the event fires even if the purchase later fails or is
        // cancelled.
        AnalyticsManager.trackEvent(
            "Purchase Touched",
            mapOf(
                "Origin" to "Onboarding",
                "Suborigin" to "Plans Paywall",
                "Product Selected" to planType.name
            )
        )

        // Maps the selected plan to the id to buy and to the period name sent with the purchase
        // event. For example, monthly gives the monthly id and "Monthly".
        val (productId, periodity) = when (planType) {
            PlanType.anual -> Pair(selected.planPrices.productId, "Yearly")
            PlanType.monthly -> Pair(selected.monthly.productId, "Monthly")
            PlanType.sale -> Pair(selected.sale.productId, "Sale")
            PlanType.weekly -> Pair("", "Weekly")
            PlanType.lifetime -> Pair(selected.lifetime.productId, "Lifetime")
        }

        // The Activity is held by this coroutine until BillingManager.purchase returns.
        viewModelScope.launch {
            val info = premiumInfo()
            val outcome = BillingManager.purchase(
                activity,
                productId,
                PurchaseEventParams(
                    "Premium Purchased", origin ?: info.origin,
                    theme = info.originTheme, periodName = periodity,
                    entryPoint = info.entryPoint,
                )
            )
            when (outcome) {
                is PurchaseOutcome.Succeeded -> postEvent(PaywallEvent.Purchased)
                is PurchaseOutcome.Failed -> postEvent(PaywallEvent.PurchaseFailed)
            }
        }
    }

    /**
     * Clears the offer flag first, then reports the dismissal to SettingsManager.
     */
    fun dismissOffer() {
        SettingsManager.setOfferActive(false)
        SettingsManager.onOfferDismissed()
    }

    /**
     * Precedence is the forced extra, then the environment override, then the store value. For
     * example, no extra, an override of 14 and a store value of 7 gives 14.
     */
    private fun resolveTrialDays(defaultDays: Int): Int =
        forcedTrialDays ?: EnvironmentManager.trialDaysOverride() ?: defaultDays

    fun restorePurchases() {
        AnalyticsManager.trackEventWithParam(
            "Restore Touched",
            "Source Screen" to "Premium Screen - Old"
        )
        viewModelScope.launch {
            // Success means only that the restore call completed. Premium status is checked
            // separately below.
            when (val result = BillingManager.restorePurchases("PremiumActivity")) {
                is PurchaseResult2.Success -> {
                    val premium = result.appPurchase.hasActivePremium()
                    // Logged for every successful restore, whether or not premium turned out to be
                    // active.
                    AnalyticsManager.trackEventWithParam(
                        "Purchase Premium Restored",
                        "Suborigin" to "Original Paywall"
                    )
                    postEvent(if (premium) PaywallEvent.Restored else PaywallEvent.NotRestored)
                }
                is PurchaseResult2.Failure -> {
                    postEvent(PaywallEvent.NotRestored)
                }
            }
        }
    }

    private fun postEvent(event: PaywallEvent) {
        state.update { it.copy(event = OneTimeEvent(content = event)) }
        // Sheet paywalls read the same result as a PurchaseResult.
        val result = when (event) {
            PaywallEvent.Purchased, PaywallEvent.Restored -> PurchaseResult.Success
            PaywallEvent.PurchaseFailed -> PurchaseResult.Error
            PaywallEvent.NotRestored -> PurchaseResult.NotCompleted
            else -> null
        }
        // This is a second, separate update, so a collector can see the new event before
        // purchaseEvent is set.
        if (result != null) state.update { it.copy(purchaseEvent = OneTimeEvent(content = result)) }
    }
}
