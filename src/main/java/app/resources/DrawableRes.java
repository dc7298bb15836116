package app.resources;

/** Drawable ids under the names the code reads, each that of the resource of the same name. */
public abstract class DrawableRes {
    public static int upgrade_illustration = R.drawable.upgrade_illustration;
}
