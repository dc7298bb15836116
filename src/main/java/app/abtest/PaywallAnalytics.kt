/*
 * Process-wide flag: after markPostPaywall, every event param map reports Placement as
 * Post-paywall instead of Pre-paywall, and nothing here resets it.
 */
package app.abtest

object PaywallAnalytics {

    private var postPaywall = false

    fun markPostPaywall() {
        postPaywall = true
    }


    fun getPlacement(): String = if (postPaywall) "Post-paywall" else "Pre-paywall"

    fun buildEventParams(creative: String): Map<String, String> {
        return mapOf(
            "Placement" to getPlacement(),
            "Creative" to creative
        )
    }

}
