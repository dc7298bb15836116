package app.resources;

/**
 * Color ids lie between 2131099772 and 2131100750. The fields are not final, so they are read at
 * run time rather than inlined.
 */
public abstract class ColorIds {
    public static int preview_text_color = 2131099772;
    /**
     * Each numbered name repeats its own value. When an id is regenerated, change the name and the
     * value together so lookups by name stay truthful.
     */
    public static int color_2131100717 = 2131100717;
    public static int color_2131100718 = 2131100718;
    public static int color_2131100725 = 2131100725;
    public static int color_2131100731 = 2131100731;
    public static int color_2131100732 = 2131100732;
    public static int color_2131100733 = 2131100733;
    public static int color_2131100734 = 2131100734;
    public static int color_2131100735 = 2131100735;
    public static int color_2131100748 = 2131100748;
    public static int color_2131100749 = 2131100749;
    public static int color_2131100750 = 2131100750;

    /**
     * Symbolic names the code reads, each the id of the resource of the same name (its type is the
     * one the reading code needs, not always the one this holder is named after).
     */
    public static int label_fallback = R.color.label_fallback;
    public static int loadingIndicator = R.color.loadingIndicator;
    public static int primaryText = R.color.primaryText;
    public static int secondaryText = R.color.secondaryText;
    public static int snackbarBackground = R.color.snackbarBackground;
    public static int snackbar_background = R.color.snackbar_background;
    public static int streakAccent = R.color.streakAccent;
    public static int streakBackground = R.color.streakBackground;
}
