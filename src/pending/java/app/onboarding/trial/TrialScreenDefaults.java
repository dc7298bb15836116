package app.onboarding.trial;

import i3.Dp;

import java.util.List;

import jv.TuplesKt;

import kv.CollectionsKt;

import y.CubicBezierEasing;
import y.Easing;

/** Dimensions and animation values for the trial screen. */
public final class TrialScreenDefaults {
    public static final TrialScreenDefaults INSTANCE = new TrialScreenDefaults();

    private static final float tinyGap = Dp.m(8);
    private static final float smallGap = Dp.m(9);
    private static final float mediumGap = Dp.m(22);
    private static final float chipGap = Dp.m(12);
    private static final float bodyGap = Dp.m(14);
    private static final float bodyPadding = Dp.m(14);
    private static final float sectionGap = Dp.m(24);
    private static final float sectionPadding = Dp.m(24);
    private static final float largeGap = Dp.m(64);
    /**
     * Float values alternate sign with shrinking size, 8, -7, 5, -3, and end at 0; each is paired
     * with an int, 90 for all but the last, which has 120.
     */
    private static final List wobbleOffsets = CollectionsKt.r(
            TuplesKt.to(8f, 90),
            TuplesKt.to(-7f, 90),
            TuplesKt.to(5f, 90),
            TuplesKt.to(-3f, 90),
            TuplesKt.to(0f, 120)
    );
    /**
     * Control points are x1, y1, x2, y2 of a cubic bezier; this curve rises steeply at first and
     * flattens near the end.
     */
    private static final Easing easeOutExpo = new CubicBezierEasing(0.16f, 1f, 0.3f, 1f);
    /**
     * 0.42, 0, 0.58, 1 is the common symmetric ease-in-out curve.
     */
    private static final Easing easeInOut = new CubicBezierEasing(0.42f, 0f, 0.58f, 1f);
    public static final int $stable = 8;

    private TrialScreenDefaults() {
    }

    public final float getTinyGap() {
        return tinyGap;
    }

    public final float getSmallGap() {
        return smallGap;
    }

    public final float getMediumGap() {
        return mediumGap;
    }

    public final float getBodyGap() {
        return bodyGap;
    }

    public final float getBodyPadding() {
        return bodyPadding;
    }

    public final List getWobbleOffsets() {
        return wobbleOffsets;
    }

    public final Easing getEaseOutExpo() {
        return easeOutExpo;
    }

    public final Easing getEaseInOut() {
        return easeInOut;
    }
}
