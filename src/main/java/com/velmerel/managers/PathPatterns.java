/*
 * Holds one shared set of compiled regular expressions for recognising link paths, each reached
 * through a getter on the single INSTANCE. Every pattern starts with ".*", so any prefix (scheme,
 * host, earlier segments) is allowed before the keyword. Patterns ending in ".*?$" accept the
 * keyword anywhere in the text. Patterns ending in a bare "$" need the text to end with the
 * keyword. Group 1 always captures the keyword or the tail after it. Several patterns can match
 * the same text, so whoever tests them decides which one wins.
 */
package com.velmerel.managers;

final class PathPatterns {
    public static final PathPatterns INSTANCE = new PathPatterns();
    /**
     * Needs at least one character after "quote/"; e.g. "x/quote/abc" captures "quote/abc", but
     * "x/quote/" does not match.
     */
    private static final kotlin.text.Regex quotePattern = new kotlin.text.Regex(".*(quote/.+)$");
    /**
     * Matches if any of the four words appears anywhere, so "x/premium-offer/2" matches and
     * captures "premium".
     */
    private static final kotlin.text.Regex themesPattern = new kotlin.text.Regex(".*(themes|categories|premium|sale).*?$");
    private static final kotlin.text.Regex remindersPattern = new kotlin.text.Regex(".*(reminders).*?$");
    private static final kotlin.text.Regex iconPattern = new kotlin.text.Regex(".*(icon)$");
    /**
     * Unlike the other patterns, it needs a "/" right before "widgets", so "mywidgets" does not
     * match but "app/widgets/1" does.
     */
    private static final kotlin.text.Regex widgetsPattern = new kotlin.text.Regex(".*/(widgets).*?$");
    private static final kotlin.text.Regex wallpapersPattern = new kotlin.text.Regex(".*(wallpapers).*?$");
    private static final kotlin.text.Regex statsPattern = new kotlin.text.Regex(".*(stats).*?$");
    private static final kotlin.text.Regex favoritesPattern = new kotlin.text.Regex(".*(favorites)$");
    /**
     * Matches only text ending in "ad-motivation" or "ad-iam", and group 1 captures the part after
     * "ad-".
     */
    private static final kotlin.text.Regex adPattern = new kotlin.text.Regex(".*ad-(motivation|iam)$");
    private static final kotlin.text.Regex sharePattern = new kotlin.text.Regex(".*(share)$");
    /**
     * Any text this matches also matches quotePattern, because it ends with "quote/" followed by
     * at least one character, as long as that tail is non-empty.
     */
    private static final kotlin.text.Regex shareQuotePattern = new kotlin.text.Regex(".*(share/quote/.*)$");
    private static final kotlin.text.Regex profilePattern = new kotlin.text.Regex(".*(profile)$");
    private static final kotlin.text.Regex settingsPattern = new kotlin.text.Regex(".*(settings)$");
    private static final kotlin.text.Regex mutedPattern = new kotlin.text.Regex(".*(muted)$");
    private static final kotlin.text.Regex collectionsPattern = new kotlin.text.Regex(".*(collections)$");
    /**
     * Only the trailing letters are checked, so a path ending in "unknown" or "shown" also
     * matches; pastPattern, iconPattern and mutedPattern behave the same way.
     */
    private static final kotlin.text.Regex ownPattern = new kotlin.text.Regex(".*(own)$");
    private static final kotlin.text.Regex pastPattern = new kotlin.text.Regex(".*(past)$");
    private static final kotlin.text.Regex managePattern = new kotlin.text.Regex(".*(manage)$");
    private static final kotlin.text.Regex practicePattern = new kotlin.text.Regex(".*(practice).*?$");
    private static final kotlin.text.Regex chatPrayerPattern = new kotlin.text.Regex(".*(chat/prayer)$");
    /**
     * The optional group 2 allows a query string; e.g. "x/quiz?day=3" matches with group 2
     * "?day=3", but "x/quiz/3" does not.
     */
    private static final kotlin.text.Regex quizPattern = new kotlin.text.Regex(".*(quiz)(\\?.*)?$");
    private static final kotlin.text.Regex adventCalendarPattern = new kotlin.text.Regex(".*(advent-calendar)(\\?.*)?$");
    /**
     * "settings-sounds" does not end in "settings", so settingsPattern rejects it and only this
     * pattern matches it.
     */
    private static final kotlin.text.Regex settingsSoundsPattern = new kotlin.text.Regex(".*(settings-sounds)$");
    /**
     * Needs a non-empty value after "open?url="; group 1 holds the whole "open?url=…" tail, not
     * just the URL.
     */
    private static final kotlin.text.Regex openUrlPattern = new kotlin.text.Regex(".*(open\\?url=.+)$");
    private static final kotlin.text.Regex updatePattern = new kotlin.text.Regex(".*(update)$");
    private static final kotlin.text.Regex refundPattern = new kotlin.text.Regex(".*(refund)$");

    private PathPatterns() {}

    /**
     * Each getter returns the same shared Regex instance on every call.
     */
    public final kotlin.text.Regex getAdPattern() { return adPattern; }
    public final kotlin.text.Regex getAdventCalendarPattern() { return adventCalendarPattern; }
    public final kotlin.text.Regex getChatPrayerPattern() { return chatPrayerPattern; }
    public final kotlin.text.Regex getCollectionsPattern() { return collectionsPattern; }
    public final kotlin.text.Regex getFavoritesPattern() { return favoritesPattern; }
    public final kotlin.text.Regex getIconPattern() { return iconPattern; }
    public final kotlin.text.Regex getManagePattern() { return managePattern; }
    public final kotlin.text.Regex getMutedPattern() { return mutedPattern; }
    public final kotlin.text.Regex getThemesPattern() { return themesPattern; }
    public final kotlin.text.Regex getOwnPattern() { return ownPattern; }
    public final kotlin.text.Regex getPastPattern() { return pastPattern; }
    public final kotlin.text.Regex getPracticePattern() { return practicePattern; }
    public final kotlin.text.Regex getProfilePattern() { return profilePattern; }
    public final kotlin.text.Regex getQuizPattern() { return quizPattern; }
    public final kotlin.text.Regex getQuotePattern() { return quotePattern; }
    public final kotlin.text.Regex getRefundPattern() { return refundPattern; }
    public final kotlin.text.Regex getRemindersPattern() { return remindersPattern; }
    public final kotlin.text.Regex getSettingsPattern() { return settingsPattern; }
    public final kotlin.text.Regex getSharePattern() { return sharePattern; }
    public final kotlin.text.Regex getShareQuotePattern() { return shareQuotePattern; }
    public final kotlin.text.Regex getSettingsSoundsPattern() { return settingsSoundsPattern; }
    public final kotlin.text.Regex getStatsPattern() { return statsPattern; }
    public final kotlin.text.Regex getUpdatePattern() { return updatePattern; }
    public final kotlin.text.Regex getOpenUrlPattern() { return openUrlPattern; }
    public final kotlin.text.Regex getWallpapersPattern() { return wallpapersPattern; }
    public final kotlin.text.Regex getWidgetsPattern() { return widgetsPattern; }
}
