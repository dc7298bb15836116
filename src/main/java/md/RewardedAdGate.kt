package md

import com.velmerel.managers.SettingsManager

/** Whether a rewarded ad may be offered: only to users who are not premium and may see ads. */
object RewardedAdGate {

    fun shouldShow(): Boolean = !SettingsManager.isPremium() && SettingsManager.isAdsAllowed()
}
