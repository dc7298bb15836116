/*
 * Records a confirmed-trial analytics action and adds the matching product's details when the
 * product lookup succeeds.
 */
package billing

import com.velmerel.managers.AnalyticsManager

internal suspend fun PlayStoreVendor.trackTrialConfirmed(productId: String) {
    queryProductDetails()
        .onSuccess { products ->
            val event = products
                .firstOrNull { it.productKey == productId }
                ?.toAnalyticsMap()
                ?: emptyMap()

            // If no product matches, the event is still logged with an empty map, but a failed
            // query logs nothing.
            AnalyticsManager.registerAction(
                "Purchase Premium Trial - Confirmed",
                event
            )
        }
}
