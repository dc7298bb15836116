/*
 * Passes only when AdDisplayManager reports an available ad for the target and its frequency
 * reached; resolution then yields RewardOrPremiumReward.
 */
package com.velmerel.ads

import ads.AdDisplayManager
import ads.AdTarget
import android.content.Context

class PremiumCheckBehavior : AdProvider {
    override fun canShow(context: Context, rewardTarget: AdTarget): Boolean {
        return AdDisplayManager.hasAvailableAd(rewardTarget) && AdDisplayManager.isFrequencyReached(rewardTarget)
    }

    override fun getState(): RewardOutcome {
        return RewardOutcome.RewardOrPremiumReward
    }
}
