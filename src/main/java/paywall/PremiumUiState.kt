package paywall

import app.ui.state.OneTimeEvent

/**
 * What the original paywall shows: the product a purchase buys, its price and trial, and the
 * result of the last purchase or restore until the screen clears it.
 */
data class PremiumUiState(
    val selectedProductId: String,
    val price: String = "",
    val trialDays: Int = 0,
    val purchaseEvent: OneTimeEvent<PurchaseResult>? = null,
)
