/*
 * Icon identifiers in declaration order, split by blank lines into six groups. getEntries returns
 * a Kotlin EnumEntries list that is built once at class initialization from values(), so callers
 * get a shared read-only list instead of a fresh array on every call.
 */
package app.view.components;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum IconType {
    PREMIUM_CROWN,
    GIFT_BOX,
    SLEEPING_BELL,
    MEGAPHONE_SHARE,

    BRAND_MARKS,
    FLAME,
    AIM,
    CONVERGE,
    COMPASS,
    SUNRISE_GROWTH,


    HOME_WIDGET,
    TOPICS_LENS,
    WALLPAPER_SHUFFLE,
    NOTIFICATIONS_PILE,
    APP_ICONS,
    SCREEN_SAVER,


    UNLOCK,
    PROFILE_FLAME,
    DOCK,
    PREMIUM_PHONE_MARK,
    FAVORITE_HEART,



    EMPTY_FAVORITES,
    EMPTY_COLLECTIONS,
    EMPTY_OWN,
    EMPTY_SEARCH,
    EMPTY_MUTE,


    ALERT_SIGN,
    SKINS_PALETTE,
    MAINTENANCE_WRENCH,
    FEATHER_DRIFT,
    CONFIDENCE_STAIRS,
    NEWTON_CRADLE;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
