/*
 * Keeps fixed padding, border and stroke sizes as static floats that the static block assigns once
 * and the getters on the shared instance read.
 */
package advent;

/**
 * Dimensions in dp, as the float values Compose's Dp wraps.
 */
public final class Dimens {
    private static final float borderHalf;
    private static final float borderWidth;
    private static final float paddingLarge;
    private static final float paddingMedium;
    private static final float paddingSmall;
    private static final float strokeHalf;
    /**
     * instance is built before the static block assigns the sizes. This does no harm because the
     * constructor reads nothing and the getters read the static fields only when called.
     */
    public static final Dimens instance = new Dimens();

    static {
        paddingLarge = 16.0f;
        paddingMedium = 12.0f;
        paddingSmall = 4.0f;
        borderHalf = 0.5f;
        strokeHalf = 0.5f;
        borderWidth = 2.0f;
    }

    private Dimens() {
    }

    public final float getBorderHalf() {
        return borderHalf;
    }

    public final float getBorderWidth() {
        return borderWidth;
    }

    public final float getPaddingLarge() {
        return paddingLarge;
    }

    public final float getPaddingMedium() {
        return paddingMedium;
    }

    public final float getPaddingSmall() {
        return paddingSmall;
    }

    public final float getStrokeHalf() {
        return strokeHalf;
    }
}
