package app.premium2

import app.ui.state.OneTimeEvent
import premium.PaywallEvent
import purchase.PurchaseResult

/**
 * What a paywall shows: the plans loaded from a [ProductsBucket], the selected plan and the last
 * purchase or restore result, kept until the screen clears it.
 */
data class PaywallState(
    val planPrices: PlanPrices = PlanPrices(),
    val monthly: MonthlyPremiumInfo = MonthlyPremiumInfo(),
    val sale: SalePremiumInfo = SalePremiumInfo(),
    val lifetime: LifetimePremiumInfo = LifetimePremiumInfo(),
    val selectedPlan: PlanType = PlanType.anual,
    val event: OneTimeEvent<PaywallEvent>? = null,
    val origin: String? = null,
    val expired: Boolean = false,
    val isLoading: Boolean = false,
    /** The last purchase or restore result for sheet paywalls, kept until the sheet clears it. */
    val purchaseEvent: OneTimeEvent<PurchaseResult>? = null,
    val config: PaywallConfig = PaywallConfig(),
) {
    /** The screens' names for the same plans and flags. */
    val annualProduct: PlanPrices get() = planPrices
    val monthlyProduct: MonthlyPremiumInfo get() = monthly
    val saleProduct: SalePremiumInfo get() = sale
    val lifetimeProduct: LifetimePremiumInfo get() = lifetime
    val planType: PlanType get() = selectedPlan
    val hasExpiration: Boolean get() = expired
    val source: String? get() = origin
    /** The plan a sale is compared with: the yearly plan. */
    val regularProduct: PlanPrices get() = planPrices

    /** The yearly plan's trial days, price and micro price, as the onboarding paywall shows them. */
    val info: PremiumTrialInfo
        get() = PremiumTrialInfo(planPrices.trialDays, planPrices.price, planPrices.product?.microPrice ?: "")
    /** The selected plan's price, billing period and trial label. */
    val product: PaywallProduct
        get() = when (selectedPlan) {
            PlanType.monthly -> PaywallProduct(monthly.price, selectedPlan, monthly.trialText)
            PlanType.sale -> PaywallProduct(sale.price, selectedPlan, sale.trialText)
            PlanType.lifetime -> PaywallProduct(lifetime.price, selectedPlan)
            PlanType.anual, PlanType.weekly -> PaywallProduct(planPrices.price, selectedPlan, planPrices.trialText)
        }

    /** The product and price of the selected plan. */
    fun selectedProduct(): SelectedProduct = when (selectedPlan) {
        PlanType.monthly -> SelectedProduct(monthly.productId, monthly.price)
        PlanType.sale -> SelectedProduct(sale.productId, sale.price)
        PlanType.lifetime -> SelectedProduct(lifetime.productId, lifetime.price)
        PlanType.anual, PlanType.weekly -> SelectedProduct(planPrices.productId, planPrices.price)
    }

    data class SelectedProduct(val productId: String, val price: String) {
        fun displayPrice(): String = price
    }
}

/**
 * How a paywall is laid out: [variant] 0 picks the layout by the launch origin, any other value
 * shows the alternative (preview) layout.
 */
data class PaywallConfig(
    val variant: Int = 0,
)

/** The onboarding paywall's yearly plan: trial days ([count]), price and price in micros. */
data class PremiumTrialInfo(
    val count: Int = 0,
    val price: String = "",
    val currency: String = "",
)

/** The price, billing period and trial label of the plan a paywall buys. */
data class PaywallProduct(
    val price: String = "",
    val period: PlanType = PlanType.anual,
    val trialText: String = "",
)
