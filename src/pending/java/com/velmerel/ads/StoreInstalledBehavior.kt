package com.velmerel.ads

import ads.AdTarget
import ads.CrossPromoAds
import android.content.Context

class StoreInstalledBehavior : AdProvider {
    override fun canShow(context: Context, rewardTarget: AdTarget): Boolean {
        // Eligible only when showCustomAppAd returns exactly 0.
        return CrossPromoAds.showCustomAppAd(context) == 0
    }

    override fun getState(): RewardOutcome {
        return RewardOutcome.EmptyReward
    }

}
