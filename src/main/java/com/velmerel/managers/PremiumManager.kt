package com.velmerel.managers

/**
 * Premium state and the product list, as the feed, theme and worker code asks for them.
 */
object PremiumManager {

    fun isPremium(): Boolean = SettingsManager.isPremium()

    /** Reloads the store's products (the billing repository, else the stored list) and the premium flow. */
    suspend fun updatePremiumProducts() {
        BillingManager.loadProducts()
        SettingsManager.refreshPremiumFlow()
    }

    fun isUnlocked(): Boolean = isPremium()
}
