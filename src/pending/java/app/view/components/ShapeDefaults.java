package app.view.components;

import n0.h_2;

import u1.Shape;

public final class ShapeDefaults {
    public static final ShapeDefaults INSTANCE = new ShapeDefaults();
    /**
     * Created once at class load and shared by every caller of getShape.
     */
    private static final Shape shape = h_2.f();

    private ShapeDefaults() {
    }

    public final Shape getShape() {
        return shape;
    }
}
