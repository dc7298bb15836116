package viewmodel

import android.content.Context
import android.os.Bundle
import app.premium2.PaywallProducts
import app.premium2.PaywallViewModel
import app.premium2.ProductsBucket
import paywall.PremiumArgs
import paywall.createExtras

/** The "how the trial works" paywall's view model is the shared paywall view model. */
typealias NewHtwPremiumViewModel = PaywallViewModel

/** The products the trial paywall offers after onboarding. */
fun buildPremiumConfig(context: Context): ProductsBucket = PaywallProducts.postOnboardingBucket(context)

/** The launch extras of this paywall, for the paywall screens opened from it. */
fun createPremiumExtras(args: PremiumArgs): Bundle = createExtras(args)
