/*
 * Enumerates companion widget apps, each pairing a package-name string with four int resource ids
 * for a title, an icon, a remote icon and a description. The getters return these stored values
 * unchanged and do no lookup or validation of their own.
 */
package app.view.components;

import app.resources.StringIds;
import app.resources.StringRes;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum WidgetApp {
    Motivation("com.velmerel.motivation", StringIds.widget_app_motivation, StringRes.widget_app_motivation_icon, StringRes.widget_app_motivation_remote_icon, StringRes.widget_app_motivation_description),
    Iam("com.velmerel.iam", StringIds.widget_app_iam, StringRes.widget_app_iam_icon, StringRes.widget_app_iam_remote_icon, StringRes.widget_app_iam_description),
    Vocabulary("com.velmerel.vocabulary", StringIds.widget_app_vocabulary, StringRes.widget_app_vocabulary_icon, StringRes.widget_app_vocabulary_remote_icon, StringRes.widget_app_vocabulary_description),
    Bible("com.velmerel.biblewidgets", StringIds.widget_app_bible, StringRes.widget_app_bible_icon, StringRes.widget_app_bible_remote_icon, StringRes.widget_app_bible_description),
    Barber("com.monkeytaps.barber", StringIds.widget_app_barber, StringRes.widget_app_barber_icon, StringRes.widget_app_barber_remote_icon, StringRes.widget_app_barber_description),
    Facts("com.velmerel.facts", StringIds.widget_app_facts, StringRes.widget_app_facts_icon, StringRes.widget_app_facts_remote_icon, StringRes.widget_app_facts_description),
    Moodlight("app.monkeytaps.moodlight", StringIds.widget_app_moodlight, StringRes.widget_app_motivation_icon, StringRes.widget_app_motivation_remote_icon, StringRes.widget_app_moodlight_description);

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int descRes;
    private final int iconRes;
    private final String packageName;
    private final int remoteIconRes;
    private final int titleRes;

    /**
     * Arguments arrive as package name, title, icon, remote icon, description; all four ids are
     * ints, so a constant written in the wrong order compiles and silently swaps resources.
     */
    WidgetApp(String packageName, int titleRes, int iconRes, int remoteIconRes, int descRes) {
        this.packageName = packageName;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.remoteIconRes = remoteIconRes;
        this.descRes = descRes;
    }

    public final int getDescRes() {
        return this.descRes;
    }

    public final int getIconRes() {
        return this.iconRes;
    }

    /**
     * Kept separate from iconRes; each constant supplies both, and they may point to different
     * resources.
     */
    public final int getRemoteIconRes() {
        return this.remoteIconRes;
    }

    public final int getTitleRes() {
        return this.titleRes;
    }

    /**
     * Returned exactly as written in the constant.
     */
    public final String getPackageName() {
        return this.packageName;
    }
}
