package res;

/** String ids under the names the code reads, each that of the string of the same name. */
public abstract class StringRes {
    public static int pictureSaveError = R.string.pictureSaveError;
    public static int tabColor = R.string.tabColor;
    public static int tabPicture = R.string.tabPicture;
    public static int tabUnsplash = R.string.tabUnsplash;
    public static int unsplashPhotoError = R.string.unsplashPhotoError;
    public static int unsplashSaveError = R.string.unsplashSaveError;
}
