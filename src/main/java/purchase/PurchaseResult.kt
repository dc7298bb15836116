package purchase

/** How a purchase or restore started from a paywall sheet ended; handed to the UI once. */
sealed class PurchaseResult {
    object Success : PurchaseResult()
    object Purchased : PurchaseResult()
    /** The user closed the store sheet without buying. */
    object Cancelled : PurchaseResult()
    object Restored : PurchaseResult()
    /** The purchase failed. */
    object Error : PurchaseResult()
    /** The restore found no active premium. */
    object NotCompleted : PurchaseResult()
}
