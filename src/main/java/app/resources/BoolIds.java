package app.resources;

/**
 * Bool ids lie between 2131558430 and 2131558604. The names repeat the values, so change both
 * together.
 */
public abstract class BoolIds {
    public static int bool_2131558430 = 2131558430;
    public static int bool_2131558431 = 2131558431;
    public static int bool_2131558433 = 2131558433;
    public static int bool_2131558461 = 2131558461;
    public static int bool_2131558462 = 2131558462;
    public static int bool_2131558586 = 2131558586;
    public static int bool_2131558587 = 2131558587;
    public static int bool_2131558593 = 2131558593;
    public static int bool_2131558597 = 2131558597;
    public static int bool_2131558598 = 2131558598;
    public static int bool_2131558604 = 2131558604;

    /**
     * Symbolic names the code reads, each the id of the resource of the same name (its type is the
     * one the reading code needs, not always the one this holder is named after).
     */
    public static int quoteWidget = R.layout.quoteWidget;
    public static int share_snackbar = R.layout.share_snackbar;
    public static int snackbarLayout = R.layout.snackbarLayout;
    public static int streakWidget = R.layout.streakWidget;
}
