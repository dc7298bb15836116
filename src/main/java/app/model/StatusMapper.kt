package app.model

/**
 * Maps a stored subscription status (written by BillingManager: an entitlement state name, "subscribed", "expired",
 * "free" or "accountHold") to the name A/B test audiences list. Case and surrounding blanks are ignored; anything
 * else is "unknown".
 */
object StatusMapper {
    private val statuses = listOf("free", "trial", "subscribed", "cancelled", "expired", "accountHold", "unknown")

    fun map(status: String): String =
        statuses.firstOrNull { it.equals(status.trim(), ignoreCase = true) } ?: "unknown"
}
