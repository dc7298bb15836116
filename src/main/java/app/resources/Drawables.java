package app.resources;

/** Drawable ids under the names the code reads, each that of the resource of the same name. */
public abstract class Drawables {
    public static int closeButton = R.drawable.closeButton;
    public static int closeIcon = R.drawable.closeIcon;
    public static int heartEmpty = R.drawable.heartEmpty;
    public static int heartFull = R.drawable.heartFull;
    public static int ic_apple = R.drawable.ic_apple;
    public static int ic_facebook = R.drawable.ic_facebook;
    public static int ic_google = R.drawable.ic_google;
    public static int ic_minus = R.drawable.ic_minus;
    public static int ic_plus = R.drawable.ic_plus;
    public static int ic_sound = R.drawable.ic_sound;
    public static int iconItem3 = R.drawable.iconItem3;
    public static int iconLabel = R.drawable.iconLabel;
    public static int iconOnly = R.drawable.iconOnly;
    public static int iconTextItem = R.drawable.iconTextItem;
    public static int imageItem2 = R.drawable.imageItem2;
    public static int imageItem3 = R.drawable.imageItem3;
    public static int imageItem4 = R.drawable.imageItem4;
    public static int journeyCloud1 = R.drawable.journeyCloud1;
    public static int journeyCloud2 = R.drawable.journeyCloud2;
    public static int journeyCloud3 = R.drawable.journeyCloud3;
    public static int largeImage = R.drawable.largeImage;
    public static int newLanguages = R.drawable.newLanguages;
    public static int sheetImage = R.drawable.sheetImage;
    public static int tagItem = R.drawable.tagItem;
    public static int textItem2 = R.drawable.textItem2;
    public static int textItem4 = R.drawable.textItem4;
    public static int tintedIcon = R.drawable.tintedIcon;
}
