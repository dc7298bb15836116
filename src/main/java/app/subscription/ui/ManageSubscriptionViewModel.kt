/*
 * Supplies the subscription management screen with a StateFlow of ManageSubscriptionScreenState.
 * The first state is built synchronously from SettingsManager. init then calls fetchOffer, and on
 * success rebuilds the state with trial and SKU details from an Active purchase.
 * trackRestoreTouched logs analytics, checks eligibility and places Restored or NotRestored in
 * uiAction2 for the UI to handle.
 */
package app.subscription.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.billing.SubscriptionState as AppPurchase
import app.billing.BillingIssueType
import app.billing.LicenseType
import app.billing.PurchaseResult2
import app.billing.isValidState
import app.ui.state.UiAction2
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.BillingManager
import com.velmerel.managers.PurchasePeriod
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SubscriptionState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import premium.PaywallEvent

class ManageSubscriptionViewModel : ViewModel() {

    /**
     * Declared before the init block, so this initializer runs first and _state exists when
     * observeAccountState later updates it.
     */
    private val _state = MutableStateFlow(
        ManageSubscriptionScreenState(
            premiumTier = loadPremiumTier(),
            subscriptionStatus = loadSubscriptionStatus(),
            subscriptionStart = SettingsManager.getPremiumPurchasedDate(),
            subscriptionExpires = SettingsManager.getPremiumExpiresDate(),
            billingIssueType = BillingIssueType.fromValue(SettingsManager.getBillingIssueState()),
        )
    )

    val state: StateFlow<ManageSubscriptionScreenState>
        get() = _state

    init {
        observeAccountState()
    }

    private fun loadPremiumTier(): PurchasePeriod {
        // A null stored tier gives none; a non-null name that matches no PurchasePeriod constant
        // makes valueOf throw.
        return SettingsManager.getPremiumTier()?.let { PurchasePeriod.valueOf(it) }
            ?: PurchasePeriod.none
    }

    private fun loadSubscriptionStatus(): SubscriptionState {
        return SettingsManager.getSubscriptionStatus()?.let { SubscriptionState.valueOf(it) }
            ?: SubscriptionState.free
    }

    /**
     * Dispara um one-shot event para que um observer na UI decida a mensagem correta.
     */
    private fun emitUiEvent(event: PaywallEvent) {
        // Each call replaces any earlier uiAction2, so an unhandled event is overwritten by the
        // next one.
        _state.update { current ->
            current.copy(
                uiAction2 = UiAction2(value = event)
            )
        }
    }

    fun trackRestoreTouched(origin: String) {
        AnalyticsManager.trackEvent(
            "Restore Touched",
            "Source Screen" to origin
        )

        viewModelScope.launch {
            when (val result = BillingManager.checkEligibility(origin)) {
                is PurchaseResult2.Success -> {
                    val isRestored = result.appPurchase.isValidState()

                    // Tracked on every Success, including when isValidState is false and
                    // NotRestored follows.
                    AnalyticsManager.trackEvent(
                        "Purchase Premium Restored",
                        "Suborigin" to origin
                    )

                    if (isRestored) {
                        emitUiEvent(PaywallEvent.Restored)
                    } else {
                        emitUiEvent(PaywallEvent.NotRestored)
                    }
                }
                is PurchaseResult2.Failure -> {
                    // ✅ também via evento
                    emitUiEvent(PaywallEvent.NotRestored)
                }
            }
        }
    }

    private fun observeAccountState() {
        viewModelScope.launch {
            // On success, tier, status, dates and billing issue are read again from
            // SettingsManager rather than from the result. Failure leaves the state unchanged.
            when (val result = BillingManager.fetchOffer("ManageSubscriptionActivity")) {
                is PurchaseResult2.Success -> {
                    // Any non-Active purchase becomes null, which gives isTrial false and
                    // currentSku null. For example, an Active purchase with periodType TRIAL and
                    // skus [a, b] yields isTrial true and currentSku a.
                    val active = result.appPurchase as? AppPurchase.Active
                    _state.update { current ->
                        current.copy(
                            premiumTier = loadPremiumTier(),
                            subscriptionStatus = loadSubscriptionStatus(),
                            isTrial = active?.periodType == LicenseType.TRIAL,
                            subscriptionStart = SettingsManager.getPremiumPurchasedDate(),
                            subscriptionExpires = SettingsManager.getPremiumExpiresDate(),
                            billingIssueType = BillingIssueType.fromValue(SettingsManager.getBillingIssueState()),
                            currentSku = active?.skus?.firstOrNull()
                        )
                    }
                }

                is PurchaseResult2.Failure -> {
                }
            }
        }
    }
}
