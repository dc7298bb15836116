package ie

/**
 * The analytics event a purchase logs once it goes through, the screen it came from, and the
 * campaign attribution the paywall was opened with (null when absent).
 */
data class PurchaseEvent(
    val name: String = "Premium Purchased",
    val origin: String,
    val source: String? = null,
    val campaign: String? = null,
    val medium: String? = null,
    val content: String? = null,
)
