package com.velmerel.ads

/**
 * Closed set of outcomes that RewardResolver returns from the first passing AdProvider, or
 * NoReward when none passes.
 */
sealed class RewardOutcome(val name: String){
    object PremiumReward: RewardOutcome("premium")
    object RewardOrPremiumReward: RewardOutcome("rewardOrPremium")
    object DownloadAppReward: RewardOutcome("downloadApp")
    object OurAppsReward: RewardOutcome("ourApps")
    object EmptyReward: RewardOutcome("")
    object NoReward: RewardOutcome("")
}
