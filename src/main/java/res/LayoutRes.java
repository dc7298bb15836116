package res;

/** Layout ids under the names the code reads, each that of the resource of the same name. */
public abstract class LayoutRes {
    public static int snackbarTheme = R.layout.snackbarTheme;
}
