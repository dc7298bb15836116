package A8;

import com.velmerel.facts.R;

/** String ids under the names the code reads, each that of the string of the same name. */
public abstract class StringRes {
    public static int edit_theme_select_background_description = R.string.edit_theme_select_background_description;
    public static int edit_theme_select_theme_description = R.string.edit_theme_select_theme_description;
    public static int preview_error = R.string.preview_error;
}
