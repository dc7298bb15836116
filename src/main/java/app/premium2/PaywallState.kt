package app.premium2

import app.ui.state.OneTimeEvent
import premium.PaywallEvent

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
) {
    /** The screens' names for the same plans and flags. */
    val annualProduct: PlanPrices get() = planPrices
    val monthlyProduct: MonthlyPremiumInfo get() = monthly
    val saleProduct: SalePremiumInfo get() = sale
    val lifetimeProduct: LifetimePremiumInfo get() = lifetime
    val planType: PlanType get() = selectedPlan
    val hasExpiration: Boolean get() = expired
    val source: String? get() = origin
}
