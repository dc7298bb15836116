package app.resources;

/** Image ids under the names the code reads, each that of the resource of the same name. */
public abstract class AssetResources {
    public static int DREAM_IMAGE = R.drawable.DREAM_IMAGE;
    public static int VIDEOS_IMAGE = R.drawable.VIDEOS_IMAGE;
}
