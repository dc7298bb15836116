package pd

import com.velmerel.managers.Analytics

object AdAnalytics {

    /** No ad could be shown, but the user is rewarded at [placement] all the same. */
    fun logRewardCandidate(placement: String) =
        Analytics.logEvent("Ad Reward Candidate", mapOf("Placement" to placement))

    fun logRewardGranted(placement: String, adUnitId: String) =
        Analytics.logEvent("Ad Reward Granted", mapOf("Placement" to placement, "Ad Unit" to adUnitId))
}
