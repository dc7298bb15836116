package premium

/**
 * The one-time result a paywall reports to its screen after a purchase or restore.
 */
sealed class PaywallEvent {
    data object Idle : PaywallEvent()
    data object Ignored : PaywallEvent()
    data object Purchased : PaywallEvent()
    data object PurchaseFailed : PaywallEvent()
    data object Error : PaywallEvent()
    data object Restored : PaywallEvent()
    data object RestoreSuccess : PaywallEvent()
    data object NotRestored : PaywallEvent()
}
