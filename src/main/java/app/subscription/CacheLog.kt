package app.subscription

// Default logger for subscription cache diagnostics; discards the message.
fun logSubscriptionCache(message: String) {
}
