package pd

/** Told when a rewarded ad ends: whether the reward was earned, and the ad unit shown. */
interface RewardedAdListener {
    fun onRewardedAdResult(rewarded: Boolean, adUnitId: String)
}
