package app.resources;

/**
 * Drawable ids lie between 2131166147 and 2131166216. The names repeat the values, so keep both in
 * step when an id changes.
 */
public abstract class DrawableIds {
    public static int drawable_2131166147 = 2131166147;
    public static int drawable_2131166165 = 2131166165;
    public static int drawable_2131166210 = 2131166210;
    public static int drawable_2131166211 = 2131166211;
    public static int drawable_2131166212 = 2131166212;
    public static int drawable_2131166213 = 2131166213;
    public static int drawable_2131166214 = 2131166214;
    public static int drawable_2131166215 = 2131166215;
    public static int drawable_2131166216 = 2131166216;
}
