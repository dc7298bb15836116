package res;

/** Color ids under the names the code reads, each that of the resource of the same name. */
public abstract class ColorRes {
    public static int snackbarBackground = R.color.snackbarBackground;
    public static int tabIconTint = R.color.tabIconTint;
}
