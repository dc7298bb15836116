package A8;

import com.velmerel.facts.R;

/** Dimension ids under the names the code reads, each that of the resource of the same name. */
public abstract class DimenRes {
    public static int navMargin = R.dimen.navMargin;
    public static int snackBarMarginBottom = R.dimen.snackBarMarginBottom;
}
