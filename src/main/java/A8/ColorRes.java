package A8;

import com.velmerel.facts.R;

/** Color ids under the names the code reads, each that of the resource of the same name. */
public abstract class ColorRes {
    public static int primary = R.color.primary;
    public static int snackbarBackground = R.color.snackbarBackground;
    public static int surface90 = R.color.surface90;
}
