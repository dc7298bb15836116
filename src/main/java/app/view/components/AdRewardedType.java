/*
 * Each of the four constants bundles a text label with three int resource ids, for an icon, a
 * title and a description, and the getters simply return them.
 */
package app.view.components;

import app.resources.StringIds;
import app.resources.StringRes;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AdRewardedType {
    Theme("Ad Rewarded Themes", StringIds.ad_rewarded_themes, StringRes.ad_rewarded_themes_title, StringRes.ad_rewarded_themes_description),
    Category("Ad Rewarded Categories", StringIds.ad_rewarded_categories, StringRes.ad_rewarded_categories_title, StringRes.ad_rewarded_categories_description),
    AppIcon("Ad Rewarded App Icon", StringIds.ad_rewarded_app_icon, StringRes.ad_rewarded_app_icon_title, StringRes.ad_rewarded_app_icon_description),
    Default("Ad Rewarded Save Image", StringIds.ad_rewarded_save_image, StringRes.ad_rewarded_save_image_title, StringRes.ad_rewarded_save_image_description);

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String label;
    private final int descRes;
    private final int iconRes;
    private final int titleRes;

    /**
     * Arguments arrive as label, icon, title, description, which is not the order the fields are
     * declared in; all three ids are ints, so a constant written in the wrong order compiles and
     * silently swaps resources.
     */
    AdRewardedType(String label, int iconRes, int titleRes, int descRes) {
        this.label = label;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.descRes = descRes;
    }

    public final int getDescRes() {
        return this.descRes;
    }

    public final int getIconRes() {
        return this.iconRes;
    }

    /**
     * The id handed out is the label string, for example "Ad Rewarded Themes" for Theme, so
     * editing a label also changes the id.
     */
    public final String getId() {
        return this.label;
    }

    public final int getTitleRes() {
        return this.titleRes;
    }
}
