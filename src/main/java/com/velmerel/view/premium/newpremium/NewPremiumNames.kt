package com.velmerel.view.premium.newpremium

import app.premium2.PaywallState
import app.premium2.PaywallViewModel
import app.premium2.PlanType
import app.premium2.ProductsBucket
import app.ui.state.OneTimeEvent
import com.velmerel.view.premium.OptionsPremiumActivity
import kotlinx.coroutines.flow.StateFlow
import paywall.PremiumArgs
import premium.PaywallEvent
import screens.PremiumActions

/** The plans paywall the newer paywalls open for "other plans". */
typealias NewPremiumOptionsActivity = OptionsPremiumActivity

/** The names these paywalls use for the shared paywall view model's members. */
val PaywallViewModel.uiState: StateFlow<PaywallState> get() = stateFlow

fun PaywallViewModel.load(productsBucket: ProductsBucket) = loadProducts(productsBucket)

fun PaywallViewModel.onEventHandled() = clearEvent()

fun PaywallViewModel.changeSelection(plan: PlanType) = selectPlan(plan)

/** Where the paywall was opened from, read from its launch extras. */
val PaywallViewModel.premiumArgs: PremiumArgs get() = PremiumArgs(premiumInfo())

/** The product id of the selected plan. */
val PaywallState.selectedProductId: String get() = selectedProduct().productId

/** The last purchase or restore result of the sale paywall, kept until handled. */
val PaywallState.saleEvent: OneTimeEvent<PaywallEvent>? get() = event

/** The paywall actions under the names these paywalls give them. */
val PremiumActions.onPurchaseClick: () -> Unit get() = onPurchase
val PremiumActions.onRestoreClick: () -> Unit get() = onRestore
val PremiumActions.onDismissPremiumClick: () -> Unit get() = onClose
val PremiumActions.onTermsAndPrivacyClick: () -> Unit get() = onTerms
val PremiumActions.onOthersClick: () -> Unit get() = onOthers
val PremiumActions.onPremiumOptionClick: (PlanType) -> Unit get() = onPlanSelected
