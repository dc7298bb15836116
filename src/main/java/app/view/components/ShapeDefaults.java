/*
 * Singleton exposing one circle shape, created once at class load, so every call to getShape
 * returns the same Shape instance.
 */
package app.view.components;

import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.ui.graphics.Shape;

public final class ShapeDefaults {
    public static final ShapeDefaults INSTANCE = new ShapeDefaults();
    private static final Shape shape = RoundedCornerShapeKt.getCircleShape();

    private ShapeDefaults() {
    }

    public final Shape getShape() {
        return shape;
    }
}
