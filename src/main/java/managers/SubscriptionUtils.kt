package managers

object SubscriptionUtils {

    private const val STATUS_FREE = "free"

    // A user is premium when the store reported a subscription status other than free.
    fun isPremiumUser(subscriptionStatus: String?): Boolean =
        !subscriptionStatus.isNullOrEmpty() && subscriptionStatus != STATUS_FREE
}
