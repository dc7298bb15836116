package com.velmerel.ads

import ads.AdTarget
import ads.CrossPromoAds
import android.content.Context

class StoreInstalledBehavior : AdProvider {
    override fun canShow(context: Context, rewardTarget: AdTarget): Boolean {
        // Eligible only when showCustomAppAd returns false (no sibling app to promote).
        return !CrossPromoAds.showCustomAppAd(context)
    }

    override fun getState(): RewardOutcome {
        return RewardOutcome.EmptyReward
    }

}
