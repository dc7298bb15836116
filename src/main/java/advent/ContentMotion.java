/*
 * Samples a motion curve at a phase value and returns entry, overshoot and exit amounts as floats.
 * Overshoot is the sum of two damped-spring responses that start at phase 0.05 and 0.25. Exit
 * blends two eased ramps that start at the same phases, weighted 30 to 70.
 */
package advent;

public final class ContentMotion {
    private static final DampedOscillator longSpring;
    private static final DampedOscillator shortSpring;
    public static final ContentMotion instance = new ContentMotion();

    static {
        shortSpring = new DampedOscillator(0.3d, 0.35d);
        longSpring = new DampedOscillator(0.85d, 0.15d);
    }

    private ContentMotion() {
    }

    public final MotionSample sampleCurve(double phase) {
        double exit;
        // Entry rises until phase 0.05 and then falls in a straight line: at 0.07 it is 1 −
        // 0.02/0.04 = 0.5, and it stays at 0 from 0.09 on.
        double entry = phase < 0.05d ? AdventInkKt.easeOutCubic(phase / 0.05d) : Math.max(0.0d, 1 - ((phase - 0.05d) / 0.04d));
        double phaseS = shortSpring.response(-9.0d, Math.max(phase - 0.05d, 0.0d));
        double phaseL = longSpring.response(-103.0d, Math.max(phase - 0.25d, 0.0d));
        exit = AdventInkKt.easeOutCubic((phase - 0.05d) / 0.2d) * 0.3d + AdventInkKt.easeOutCubic((phase - 0.25d) / 0.5d) * 0.7d;
        double overshoot = phaseS + phaseL;
        return new MotionSample((float) entry, (float) overshoot, (float) exit);
    }
}
