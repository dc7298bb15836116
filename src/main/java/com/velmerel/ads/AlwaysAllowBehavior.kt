/*
 * Provider that always passes, so any list reaching it resolves to PremiumReward.
 */
package com.velmerel.ads

import ads.AdTarget
import android.content.Context

class AlwaysAllowBehavior : AdProvider{
    override fun canShow(context: Context, rewardTarget: AdTarget): Boolean = true
    override fun getState(): RewardOutcome {
        return RewardOutcome.PremiumReward
    }
}
