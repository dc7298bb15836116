/*
 * Turns one animation progress value into an immutable set of per-frame values. The constructor
 * computes every field once, mostly through CodedAnimationsKt helpers, and the getters only return
 * the stored results. Two points are sampled along a repeating curve, and their separation, a sine
 * pulse and a short decaying flash feed the glow and the overall intensity.
 */
package app.view.components;

final class AnimationFrameState {
    private final float earlyPhase;
    private final float easedProgress;
    private final float smoothStrength;
    private final float pulse;
    private final float scale;
    private final CurvePoint primaryPoint;
    private final CurvePoint secondaryPoint;
    private final float glowAmount;
    private final float flashAmount;
    private final float intensity;

    public AnimationFrameState(final float progress) {
        this.earlyPhase = CodedAnimationsKt.segmentProgress(progress, 0.0f, 0.40f);
        // Ease-out cubic, 1 - (1 - s)^3, rises fast and then flattens; for s = 0.5 it gives 1 -
        // 0.125 = 0.875.
        this.easedProgress = 1.0f - (float) Math.pow(1.0f - CodedAnimationsKt.segmentProgress(progress, 0.15f, 0.95f), 3);
        this.smoothStrength = CodedAnimationsKt.easedValue(CodedAnimationsKt.segmentProgress(progress, 0.25f, 0.90f));
        // The sine terms keep pulse within [0, 1] and scale within [0.95, 1.05], and both keep
        // oscillating as progress grows rather than settling.
        this.pulse = 0.5f + (0.5f * (float) Math.sin(1.10f * progress));
        this.scale = 1.0f + 0.05f * (float) Math.sin(0.90f * progress);

        // wrap negative remainders back into [0, 1)
        float primaryT = (progress / 7.2f + 0.14f) % 1.0f;
        // Java's % keeps the sign of the dividend, and signum(1.0f) is 1, so only negative
        // remainders get 1 added: progress -1.44 gives -0.2 + 0.14 = -0.06, which wraps to 0.94.
        if (primaryT != 0.0f && Math.signum(primaryT) != Math.signum(1.0f)) primaryT += 1.0f;
        final CurvePoint primary = CodedAnimationsKt.createCurveSpec(primaryT, progress);
        this.primaryPoint = primary;

        // The secondary point trails the primary by 0.01388889 of the cycle and is sampled at
        // progress - 0.10; for primaryT 0.005 the remainder -0.00888889 wraps to 0.99111111.
        float secondaryT = (primaryT - 0.01388889f) % 1.0f;
        if (secondaryT != 0.0f && Math.signum(secondaryT) != Math.signum(1.0f)) secondaryT += 1.0f;
        final CurvePoint secondary = CodedAnimationsKt.createCurveSpec(secondaryT, progress - 0.10f);
        this.secondaryPoint = secondary;

        final float distance = (float) Math.hypot(secondary.getX() - primary.getX(), secondary.getY() - primary.getY());
        // Glow is scaled by a late segment of progress and by smoothStrength, and it fades
        // linearly with point separation: a distance of 4.5 halves it, and 9 or more zeroes it.
        this.glowAmount = CodedAnimationsKt.easedValue(CodedAnimationsKt.segmentProgress(progress, 0.90f, 1.50f))
            * 0.20f * this.smoothStrength
            * Math.max(0.0f, 1.0f - distance / 9.0f);

        // A flash exists only while t1, taken from primaryT over the 0.622 to 0.822 window, is
        // strictly between 0 and 1. The min caps the ramp input at 1 from t1 = 0.125 onward, exp
        // decays the flash, and (1 - t1) drives it to zero at the window's end.
        final float t1 = CodedAnimationsKt.segmentProgress(primaryT, 0.622f, 0.82199997f);
        float flashValue = 0.0f;
        if (t1 > 0.0f && t1 < 1.0f)
            flashValue = (float) Math.exp(-3.2f * t1)
                * CodedAnimationsKt.easedValue(Math.min(1.0f, 8.0f * t1))
                * (1.0f - t1);
        this.flashAmount = flashValue;

        // Intensity is a base of 0.30 plus up to 0.12 from the pulse and 0.60 from the flash,
        // capped at 1; with pulse 1 and no flash it is 0.42.
        this.intensity = Math.min(1.0f, 0.30f + 0.12f * this.pulse + 0.60f * this.flashAmount);
    }

    public final float getEarlyPhase() { return this.earlyPhase; }
    public final float getEasedProgress() { return this.easedProgress; }
    public final float getSmoothStrength() { return this.smoothStrength; }
    public final float getPulse() { return this.pulse; }
    public final float getScale() { return this.scale; }
    public final CurvePoint getPrimaryPoint() { return this.primaryPoint; }
    public final CurvePoint getSecondaryPoint() { return this.secondaryPoint; }
    public final float getGlowAmount() { return this.glowAmount; }
    public final float getFlashAmount() { return this.flashAmount; }
    public final float getIntensity() { return this.intensity; }
}
