/*
 * Turns the chosen age range into the stored under-age flag; only a change to under-age also
 * disables tracking and reapplies the ad request configuration.
 */
package com.velmerel.managers

import android.content.Context
import ads.AdsConsentManager
import app.profile2.AgeRange

object AgeRangeManager {

    fun applyAgeRange(context: Context, age: AgeRange) {
        val isUnderAge = age == AgeRange.FROM_13_TO_17
        val current = SettingsManager.isUnderAge()
        if (current != isUnderAge) {
            SettingsManager.setUnderAge(isUnderAge)
            if (isUnderAge) {
                AnalyticsInitializer.disableTracking(context)
                AdsConsentManager.applyRequestConfiguration()
            }
        }
    }
}
