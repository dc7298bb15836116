/*
 * Copies the origin fields of the reward params into a new bundle and adds the element id under
 * the theme key or the category key, depending on the target.
 */
package reward

import ads.AdTarget
import android.os.Bundle
import app.utils.AppConstants
import bundles.BundleFactory

internal fun RewardParams.toBundle(): Bundle {
    return BundleFactory.create().apply {
        putString(AppConstants.originKey, premiumSource?.origin)
        putString(AppConstants.extraSuborigin, premiumSource?.subOrigin)

        // Other targets get no element id, and when the premium source is null every value written
        // is null.
        when (this@toBundle.target) {
            AdTarget.Theme -> {
                putString(AppConstants.extraTheme, premiumSource?.elementId)
            }

            AdTarget.Category -> {
                putString(AppConstants.extraCategory, premiumSource?.elementId)
            }

            else -> {}
        }
    }
}
