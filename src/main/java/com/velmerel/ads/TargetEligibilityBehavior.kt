/*
 * Passes when AdDisplayManager.loadTargetAds returns true for the context and target; resolution
 * then returns EmptyReward and tries no later providers.
 */
package com.velmerel.ads

import ads.AdDisplayManager
import ads.AdTarget
import android.content.Context

class TargetEligibilityBehavior : AdProvider {
    override fun canShow(context: Context, rewardTarget: AdTarget): Boolean {
        return AdDisplayManager.loadTargetAds(context, rewardTarget)
    }

    override fun getState(): RewardOutcome {
        return RewardOutcome.EmptyReward
    }
}
