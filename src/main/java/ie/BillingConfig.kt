package ie

import androidx.core.content.edit
import app.utils.getAppPreferences2
import com.velmerel.managers.SettingsManager

/**
 * Whether the next purchase refresh must also restore purchases from the store. It is pending
 * until a refresh has answered once, so the first refresh after install restores.
 */
object BillingConfig {

    private const val KEY_RESTORE_PENDING = "pref_billing_restore_pending"

    private fun prefs() = SettingsManager.context.getAppPreferences2()

    fun shouldRestorePurchases(): Boolean = prefs().getBoolean(KEY_RESTORE_PENDING, true)

    fun resetPending() {
        prefs().edit { putBoolean(KEY_RESTORE_PENDING, false) }
    }
}
