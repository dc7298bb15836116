package com.velmerel.managers

/** The user's usage dates, as the popup rules read them. */
object UserStatsManager {

    /** Days since the user first accessed the app. */
    val daysSinceAccess: Int
        get() = SettingsManager.getDaysSinceAccess()

    /** The last day the app was opened, as "yyyyMMdd"; null before the first open. */
    val openDate: String?
        get() = SettingsManager.getOpenDate()
}
