/*
 * Passes only the update's purchase list on to processPurchases.
 */
package billing

internal suspend fun PlayStoreVendor.processExtras(update: PlayStoreVendor.PurchaseUpdate) {
    processPurchases(update.purchases)
}
