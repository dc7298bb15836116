/*
 * Pairs each flag constant with a fixed string key that getKey returns. Every key here ends in
 * _android. The key is written out rather than derived from the constant name, so renaming a
 * constant leaves its key unchanged, while editing a string changes the key callers receive.
 */
package app.abtest.cache;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FeatureFlag {

    ForegroundParamsRefresh("foreground_params_refresh_android"),
    ReframeThoughtsAiApi("reframe_thoughts_ai_api_android"),
    OnboardingFreeTrialLabelExpansion("onboarding_free_trial_label_expansion_android"),
    OnboardingReentry("onboarding_reentry_android"),
    BiblePlainDefaultTheme("bible_plain_default_theme_android"),
    TrialReminderLeadTimeVocabulary("trial_reminder_lead_time_vocabulary_android"),
    TrialReminderLeadTimeBible("trial_reminder_lead_time_bible_android"),
    /**
     * The key carries an onboarding_ prefix that the constant name lacks.
     */
    FirstContentPreviewBible("onboarding_first_content_preview_bible_android"),
    StreakRestoreGiftIam("streak_restore_gift_iam_android"),
    WinbackGiftRevealCard("winback_gift_reveal_card_android"),
    ContentListRedesign("content_list_redesign_android"),
    AdventCalendar("advent_calendar_android"),
    WordVoicePreload("word_voice_preload_android");

    private static final EnumEntries<FeatureFlag> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String key;

    private FeatureFlag(String key) {
        this.key = key;
    }

    public final String getKey() {
        return this.key;
    }

}
