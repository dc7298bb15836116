/*
 * Bumps a SettingsManager counter for the target, then returns the state of the first provider
 * whose canShow passes, else NoReward.
 */
package com.velmerel.ads

import ads.AdTarget
import android.content.Context
import com.velmerel.managers.SettingsManager

class RewardResolver {
    fun resolve(context: Context, target: AdTarget, behaviors: List<AdProvider>): RewardOutcome {
        // Counted before any check, even if nothing passes; all targets other than SaveImage share
        // one counter.
        if (target == AdTarget.SaveImage) {
            SettingsManager.setSavedImagesSinceAd(SettingsManager.getSavedImagesSinceAd() + 1)
        } else {
            SettingsManager.setThemesCategoriesSelectedSinceAd(SettingsManager.getThemesCategoriesSelectedSinceAd() + 1)
        }
        behaviors.forEach {
            if (it.canShow(context, target)) return it.getState()
        }
        return RewardOutcome.NoReward
    }
}
