package paywall

import android.os.Bundle
import premium.PremiumTrackingInfo
import premium.toBundle

/** Where the paywall was opened from, read from its launch extras. */
class PremiumArgs(val info: PremiumTrackingInfo) {
    val origin: String? get() = info.origin

    /** Opened from the splash, the paywall leads on to the quotes home instead of going back. */
    val shouldOpenHome: Boolean get() = info.fromSplash
}

/** The same extras, for the paywall screens opened from this one. */
fun createExtras(args: PremiumArgs): Bundle = args.info.toBundle()
