/*
 * Fetches the user's whitelist window through the datasource held in AppContextHolder's dependency
 * map. It stores the start and end dates in SettingsManager, then records an analytics action if
 * the user counts as premium. Exceptions from the fetch or later steps are caught and logged.
 */
package app.premium.whitelist

import android.content.Context
import android.util.Log
import androidx.work.ListenableWorker
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.SettingsManager
import com.velmerel.view.premium.whitelist.PremiumWhitelistResponse

object PremiumWhitelistCheckWorker2 {
    private const val TAG = "PremiumWhitelistCheckWorker"

    suspend fun checkWhitelist(
        context: Context,
    ) {
        // Without a distinct ID there is nothing to look up, so the check ends quietly before any
        // request.
        val userId = SettingsManager.mixpanelDistinctId
            ?: return

        val datasource = AppContextHolder.dependencies[PremiumWhitelistDatasource::class]?.value
            as PremiumWhitelistDatasource

        val endpoint = "facts"

        try {
            val response: PremiumWhitelistResponse =
                datasource.fetch(userId, endpoint)

            // A missing date is stored as 0 rather than keeping the earlier stored value.
            val startDate = response.getStartDate() ?: 0L
            val endDate = response.getEndDate() ?: 0L

            SettingsManager.whitelistStartDate = startDate
            SettingsManager.whitelistEndDate = endDate

            // Checked only after both dates have been written.
            if (SettingsManager.isPremium()) {
                AnalyticsManager.registerAction(
                    action = "WhiteList Premium Access Granted",
                    params = mapOf(
                        "UserId" to userId,
                        "StartDate" to startDate,
                        "EndDate" to endDate,
                    )
                )
            }

            ListenableWorker.Result.success()
        } catch (e: Exception) {
            Log.e(TAG, "Unexpected error", e)
            ListenableWorker.Result.failure()
        }
    }
}
