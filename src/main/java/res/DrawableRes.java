package res;

/** Drawable ids under the names the code reads, each that of the resource of the same name. */
public abstract class DrawableRes {
    public static int appIconPreview = R.drawable.appIconPreview;
    public static int icColor = R.drawable.icColor;
    public static int icPicture = R.drawable.icPicture;
    public static int icUnsplash = R.drawable.icUnsplash;
}
