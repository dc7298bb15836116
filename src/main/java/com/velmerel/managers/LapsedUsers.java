/*
 * Works out whether the user has lapsed from the number of days since the stored open date, and
 * reports the result to analytics. The result is held in static fields that the whole process
 * shares. updateLapsedState recomputes and reports the state, and clearLapsedState only resets the
 * flag.
 */
package com.velmerel.managers;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import app.utils.DateUtilsKt;

public final class LapsedUsers {

    public static final LapsedUsers INSTANCE = new LapsedUsers();
    public static final int $stable = 8;
    private static boolean lapsed = false;
    private static int daysInactive = 0;

    private LapsedUsers() {}

    public static void updateLapsedState() {
        String openDate = AppSettings.INSTANCE.getOpenDate();
        // With no open date nothing is computed, so lapsed and daysInactive keep their earlier
        // values, yet "No" is still broadcast.
        if (openDate == null || openDate.length() == 0) {
            AnalyticsManager.instance.broadcastEventPairs(TuplesKt.to("Lapsed", "No"));
            return;
        }

        // Clamped at zero, so an open date in the future counts as 0 days; e.g. 25 days tracks
        // days_inactive 25, broadcasts Yes and registers the Lapsed Return action.
        int days = kotlin.ranges.RangesKt.coerceAtLeast(DateUtilsKt.daysSince(openDate), 0);
        daysInactive = days;
        // 20 or more inactive days mark the user as lapsed
        lapsed = days >= 20;

        AnalyticsManager instance = AnalyticsManager.instance;
        instance.trackPairs(TuplesKt.to("days_inactive", days));
        instance.broadcastEventPairs(TuplesKt.to("Lapsed", lapsed ? "Yes" : "No"));

        if (lapsed) {
            AnalyticsManager.registerAction("User - Lapsed Return", MapsKt.mapOf(TuplesKt.to("days_inactive", days)));
        }
    }

    /**
     * Broadcasts only when the flag changes from true to false; daysInactive is left untouched.
     */
    public static void clearLapsedState() {
        if (lapsed) {
            lapsed = false;
            AnalyticsManager.instance.broadcastEventPairs(TuplesKt.to("Lapsed", "No"));
        }
    }
}
