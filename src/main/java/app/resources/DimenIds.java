package app.resources;

/**
 * This class holds one dimension id, 2131755011, whose name repeats its value.
 */
public abstract class DimenIds {
    public static int dimen_2131755011 = 2131755011;

    /**
     * Symbolic names the code reads, each the id of the resource of the same name (its type is the
     * one the reading code needs, not always the one this holder is named after).
     */
    public static int appTheme = R.style.appTheme;
    public static int dialog_theme = R.style.dialog_theme;
    public static int snackbarBottomMargin = R.dimen.snackbarBottomMargin;
    public static int themeStyle = R.style.themeStyle;
}
