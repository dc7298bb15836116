package app.view.components;

/**
 * Helpers shared by the frame classes of the coded animations.
 */
public final class CodedAnimationsKt {
    private CodedAnimationsKt() {
    }

    /**
     * Where value lies between start and end, as a fraction clamped to [0, 1]: 0 up to start, 1
     * from end on, linear in between.
     */
    public static final float rangeProgress(float value, float start, float end) {
        return Math.max(0.0F, Math.min(1.0F, (value - start) / (end - start)));
    }
}
