package utils

import app.utils.AppConstants
import cf.IntentKeys

/**
 * Keys of the attribution extras the older sale paywall reads and forwards to the options
 * paywall; the same AppConstants keys the sale and options paywalls read.
 */
object IntentExtras {
    val EXTRA_SOURCE: String = AppConstants.originKey
    val EXTRA_PLACEMENT: String = AppConstants.extraCategory
    val EXTRA_CAMPAIGN: String = AppConstants.extraTheme
    val EXTRA_VARIANT: String = AppConstants.suborigin
    /** Present when the sale reminder notification opened the paywall. */
    const val EXTRA_SALE_REMINDER = IntentKeys.EXTRA_FROM_SALE_REMINDER
}
