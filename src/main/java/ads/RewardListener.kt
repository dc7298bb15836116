package ads

/**
 * Told when a reward ad closes: [rewarded] says whether the reward was earned, [adUnitId] which
 * unit was shown.
 */
fun interface RewardListener {
    fun onReward(rewarded: Boolean, adUnitId: String)
}
