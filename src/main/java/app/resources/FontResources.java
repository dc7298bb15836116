package app.resources;

/** Font ids under the names the code reads, each that of the resource of the same name. */
public abstract class FontResources {
    public static int font_body = R.font.font_body;
    public static int font_caption = R.font.font_caption;
    public static int font_display = R.font.font_display;
    public static int font_title = R.font.font_title;
}
