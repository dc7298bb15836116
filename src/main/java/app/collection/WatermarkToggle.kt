/*
 * Flips the share watermark setting for premium users, tracks the change and returns the new
 * value. Non-premium users get a failed Result holding PremiumRequiredException, and nothing
 * changes.
 */
package app.collection

import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SettingsManager

class WatermarkToggle(private val settingsManager: SettingsManager = SettingsManager) {

    fun toggleWatermark(): Result<Boolean> {
        if (!SettingsManager.isPremium()) return Result.failure(PremiumRequiredException())

        SettingsManager.setWatermarkEnabled(!SettingsManager.isWatermarkEnabled())

        AnalyticsManager.trackEvent(
            "Share - Watermark Toggle",
            "Hidden" to if (SettingsManager.isWatermarkEnabled()) "NO" else "YES"
        )

        return Result.success(SettingsManager.isWatermarkEnabled())
    }
}
