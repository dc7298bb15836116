/*
 * Welcome screen state: an optional product, a premium flag and a restore-in-progress flag. The
 * premium default is read from SettingsManager each time an instance is built without that
 * argument.
 */
package app.reframe

import app.billing.AppProduct
import com.velmerel.managers.SettingsManager

data class ReframeThoughtsWelcomeState(
    val product: AppProduct? = null,
    val isPremium: Boolean = SettingsManager.isPremium,
    val isRestoring: Boolean = false
)
