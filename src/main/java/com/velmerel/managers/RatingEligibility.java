/*
 * Decides rating eligibility from AppSettings: the quiz tooltip must not have been viewed, and
 * either the home screen count must be at least 1 or the saved-in-collections count must be zero
 * or less; e.g. a count of 0 with 3 saved gives false.
 */
package com.velmerel.managers;

public final class RatingEligibility {

    public static final RatingEligibility INSTANCE = new RatingEligibility();

    private RatingEligibility() {}

    public final boolean isEligible() {
        AppSettings settings = AppSettings.INSTANCE;
        return !settings.isQuizTooltipViewed() && (settings.getHomeScreenCount() >= 1 || settings.getSavedInCollections() <= 0);
    }
}
