/*
 * Builds a fresh, ordered AdProvider list for each target; RewardResolver stops at the first one
 * that passes, so the order decides the outcome.
 */
package com.velmerel.ads

import ads.AdTarget

object BehaviorFactory {
    fun behaviorsFor(rewardTarget: AdTarget): List<AdProvider> {
        // There is no else branch, so each new AdTarget value must be added here.
        return when (rewardTarget) {
            AdTarget.AppIcon, AdTarget.Theme, AdTarget.Category -> listOf(
                PremiumCheckBehavior(),
                TargetEligibilityBehavior(),
                DownloadAppBehavior(),
                StoreInstalledBehavior()
            )
            AdTarget.SaveImage -> listOf(
                PremiumCheckBehavior(),
                TargetEligibilityBehavior(),
                AlwaysAllowBehavior()
            )
        }
    }
}
