package res;

/** Dimension ids under the names the code reads, each that of the resource of the same name. */
public abstract class DimenRes {
    public static int snackbarBottomMargin = R.dimen.snackbarBottomMargin;
}
