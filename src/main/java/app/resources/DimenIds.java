package app.resources;

/**
 * This class holds one dimension id, 2131755011, whose name repeats its value.
 */
public abstract class DimenIds {
    public static int dimen_2131755011 = 2131755011;
}
