package com.velmerel.ads

import ads.AdTarget
import ads.CrossPromoAds
import android.content.Context

class DownloadAppBehavior : AdProvider {
    /**
     * Eligible when a sibling app is not installed, so downloading it can unlock the target.
     */
    override fun canShow(context: Context, rewardTarget: AdTarget): Boolean =
        CrossPromoAds.showCustomAppAd(context)

    override fun getState(): RewardOutcome {
        return RewardOutcome.DownloadAppReward
    }
}
