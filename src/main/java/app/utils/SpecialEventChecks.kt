package app.utils

import app.premium3.BlackFridayOffer

/** The special event paywall replaces the regular one while the Black Friday sale window is open. */
fun isPremiumEnabled(): Boolean = BlackFridayOffer.isOfferWindowToday()

/** The special event paywall replaces the sale one while the Black Friday sale window is open. */
fun isTrialEnabled(): Boolean = BlackFridayOffer.isOfferWindowToday()
