package common

import app.utils.AppConstants
import cf.IntentKeys

/**
 * Keys of the attribution extras the sale paywall reads and forwards to the other paywalls; the
 * same AppConstants keys the sale and options paywalls read.
 */
object PremiumIntentKeys {
    val SOURCE_SCREEN: String = AppConstants.originKey
    val SOURCE_FEATURE: String = AppConstants.extraCategory
    val SOURCE_DETAIL: String = AppConstants.extraTheme
    val SOURCE_EXTRA: String = AppConstants.suborigin
    /** Present when the sale reminder notification opened the paywall. */
    const val FROM_NOTIFICATION = IntentKeys.EXTRA_FROM_SALE_REMINDER
}

/** True once both the discounted and the full price are known (loaded and not empty). */
fun bothAvailable(discountedPrice: String?, fullPrice: String?): Boolean =
    !discountedPrice.isNullOrEmpty() && !fullPrice.isNullOrEmpty()
