package screens

import app.premium2.PlanType

/**
 * What the paywall screens do when the user acts: purchase the selected plan, restore, close,
 * open the terms or the other plans, and select another plan.
 */
data class PremiumActions(
    val onPurchase: () -> Unit,
    val onRestore: () -> Unit,
    val onClose: () -> Unit,
    val onTerms: () -> Unit,
    val onOthers: () -> Unit,
    val onPlanSelected: (PlanType) -> Unit
)
