package app.resources;

/**
 * Drawable ids lie between 2131166147 and 2131166216. The names repeat the values, so keep both in
 * step when an id changes.
 */
public abstract class DrawableIds {
    public static int drawable_2131166147 = 2131166147;
    public static int drawable_2131166165 = 2131166165;
    public static int drawable_2131166210 = 2131166210;
    public static int drawable_2131166211 = 2131166211;
    public static int drawable_2131166212 = 2131166212;
    public static int drawable_2131166213 = 2131166213;
    public static int drawable_2131166214 = 2131166214;
    public static int drawable_2131166215 = 2131166215;
    public static int drawable_2131166216 = 2131166216;

    /**
     * Symbolic names the code reads, each the id of the resource of the same name (its type is the
     * one the reading code needs, not always the one this holder is named after).
     */
    public static int favoriteIcon = R.drawable.favoriteIcon;
    public static int favoritesIcon = R.drawable.favoritesIcon;
    public static int fortuneCookieImage = R.drawable.fortuneCookieImage;
    public static int icon_download = R.drawable.icon_download;
    public static int icon_sound = R.drawable.icon_sound;
    public static int largeIcon = R.drawable.largeIcon;
    public static int planFocusIcon = R.drawable.planFocusIcon;
    public static int planMindfulnessIcon = R.drawable.planMindfulnessIcon;
    public static int planTopicsIcon = R.drawable.planTopicsIcon;
    public static int premium_illustration = R.drawable.premium_illustration;
    public static int shareIcon = R.drawable.shareIcon;
    public static int snackbar = R.layout.snackbar;
    public static int snackbarBottomMargin = R.dimen.snackbarBottomMargin;
    public static int snackbar_bottom_margin = R.dimen.snackbar_bottom_margin;
    public static int streakIcon = R.drawable.streakIcon;
    public static int widgetPreviewBackground = R.drawable.widgetPreviewBackground;
}
