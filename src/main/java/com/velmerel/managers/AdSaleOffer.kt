package com.velmerel.managers

/**
 * The sale offered when a paywall is closed (the "Sale Offer Cascade"), under the names the
 * paywalls use; the rules live in [FactsPromoManager].
 */
object AdSaleOffer {

    fun saleSources(): Set<String> = FactsPromoManager.getOriginKeys()

    fun isAvailable(): Boolean = FactsPromoManager.shouldShowFacts()

    fun markShown() = FactsPromoManager.saveLastShown()

    /** The origin the sale screen reports for a paywall [source]. */
    fun offerFor(source: String): String = FactsPromoManager.mapOrigin(source)
}
