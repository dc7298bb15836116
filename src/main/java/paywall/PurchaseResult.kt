package paywall

/** How a purchase or restore on the original paywall ended. */
sealed class PurchaseResult {
    object Success : PurchaseResult()
    /** The user closed the store sheet without buying. */
    object Cancelled : PurchaseResult()
    object Restored : PurchaseResult()
    /** The purchase failed, or the restore found no active premium. */
    object Failed : PurchaseResult()
}
