package resources;

/** Drawable ids under the names the code reads, each that of the resource of the same name. */
public abstract class Drawables {
    public static int canjear_exito = R.drawable.canjear_exito;
    public static int ic_color = R.drawable.ic_color;
    public static int ic_font = R.drawable.ic_font;
    public static int ic_option = R.drawable.ic_option;
    public static int testIllustration = R.drawable.testIllustration;
}
