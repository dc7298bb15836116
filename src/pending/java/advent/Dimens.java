package advent;

import i3.h_2;

public final class Dimens {
    private static final float borderHalf;
    private static final float borderWidth;
    private static final float paddingLarge;
    private static final float paddingMedium;
    private static final float paddingSmall;
    private static final float strokeHalf;
    public static final Dimens instance = new Dimens();

    static {
        paddingLarge = h_2.m(16);
        paddingMedium = h_2.m(12);
        paddingSmall = h_2.m(4);
        borderHalf = h_2.m(0.5f);
        strokeHalf = h_2.m(0.5f);
        borderWidth = h_2.m(2);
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
