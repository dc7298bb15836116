/*
 * A singleton holding one shared cubic Bezier easing. Its control points (0.55, 0) and (0.2, 1)
 * start slowly, then accelerate and settle gently at the end.
 */
package app.view.components;

import androidx.compose.animation.core.CubicBezierEasing;

public final class MotionDefaults {
    public static final MotionDefaults INSTANCE = new MotionDefaults();
    private static final CubicBezierEasing emphasizedEasing = new CubicBezierEasing(0.55f, 0.0f, 0.2f, 1.0f);

    private MotionDefaults() {
    }

    public final CubicBezierEasing getEmphasizedEasing() {
        return emphasizedEasing;
    }
}
