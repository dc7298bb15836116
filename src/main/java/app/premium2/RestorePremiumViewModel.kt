/*
 * Runs a restore-purchase check for a paywall and exposes the outcome as state. The origin is read
 * once from the saved-state handle into the initial state. restorePurchase logs the tap, asks
 * BillingManager for eligibility on viewModelScope, and maps the result to a Restored or
 * NotRestored PaywallEvent. updateState wraps each event in a new UiAction2.
 */
package app.premium2

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.billing.PurchaseResult2
import app.billing.isValidState
import app.ui.state.UiAction2
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.BillingManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import premium.PaywallEvent
import premium.toPremiumTrackingInfo

class RestorePremiumViewModel(
   stateHandle: SavedStateHandle
): ViewModel() {

    private val paywallSettings = stateHandle.toPremiumTrackingInfo()

    private val mutableState = MutableStateFlow(
        RestorePremiumState().copy(
            origin = paywallSettings.origin
        )
    )

    /**
     * Callers get a read-only view; only this class writes the state.
     */
    fun getState(): StateFlow<RestorePremiumState> = mutableState

    fun restorePurchase(origin: String) {
        AnalyticsManager.trackEvent(
            event = "Restore Touched",
            "Source Screen" to origin
        )

        viewModelScope.launch {
            when (val result = BillingManager.checkEligibility(origin)) {
                is PurchaseResult2.Success -> {
                    // Success alone is not a restore; the purchase must also pass isValidState.
                    val valid = result.appPurchase.isValidState()

                    // Logged on every Success, even when the purchase is not valid.
                    AnalyticsManager.trackEvent(
                        event = "Purchase Premium Restored",
                        "Suborigin" to origin
                    )

                    updateState(
                        if (valid) PaywallEvent.Restored else PaywallEvent.NotRestored
                    )
                }

                is PurchaseResult2.Failure -> {
                    // Failure maps to NotRestored and logs no restore event.
                    updateState(
                        PaywallEvent.NotRestored
                    )
                }
            }
        }
    }

    private fun updateState(event: PaywallEvent) {
        // Keeps origin and replaces only the action.
        mutableState.update {
            it.copy(
                uiAction2 = UiAction2(
                    value = event
                )
            )
        }
    }
}
