package resources;

/** Color ids under the names the code reads, each that of the resource of the same name. */
public abstract class ColorRes {
    public static int DARK = R.color.DARK;
    public static int DEFAULT = R.color.DEFAULT;
    public static int DIVIDER = R.color.DIVIDER;
    public static int LIGHT = R.color.LIGHT;
}
