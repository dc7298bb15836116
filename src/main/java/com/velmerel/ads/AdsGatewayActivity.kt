package com.velmerel.ads

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ads.AdDisplayManager
import com.velmerel.managers.PremiumIntents
import reward.RewardParams

/**
 * Decides, for the locked item in [RewardParams], what unlocks it, and returns RESULT_OK when it is
 * unlocked: a free unlock when no ad can be filled or nothing else is on offer, a rewarded ad when
 * one is loaded, and the premium paywall otherwise. The screen has no content of its own.
 */
class AdsGatewayActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        val params = intent.getParcelableExtra<RewardParams>("params")
        if (params == null) {
            finishWith(false)
            return
        }
        // Only the first run decides; a recreated activity keeps waiting for the ad it started.
        if (savedInstanceState != null) return
        val target = params.target
        when (RewardResolver().resolve(this, target, BehaviorFactory.behaviorsFor(target))) {
            RewardOutcome.RewardOrPremiumReward ->
                AdDisplayManager.showRewardAd(this, target) { rewarded, _ -> finishWith(rewarded) }

            RewardOutcome.EmptyReward -> finishWith(true)

            RewardOutcome.PremiumReward -> {
                startActivity(PremiumIntents.createPremiumIntent(this, target.placement))
                finishWith(false)
            }

            RewardOutcome.DownloadAppReward, RewardOutcome.OurAppsReward, RewardOutcome.NoReward ->
                finishWith(false)
        }
    }

    private fun finishWith(rewarded: Boolean) {
        setResult(if (rewarded) RESULT_OK else RESULT_CANCELED)
        finish()
    }
}
