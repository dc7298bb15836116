package A8;

import com.velmerel.facts.R;

/** Drawable ids under the names the code reads, each that of the resource of the same name. */
public abstract class DrawableRes {
    public static int icTabBackground = R.drawable.icTabBackground;
    public static int icTabText = R.drawable.icTabText;
}
