package app.theme;

public abstract class DimensionDefaults {
    /**
     * Returns a fresh instance per call, so callers never share one.
     */
    public static final DimensionValues defaults() {
        // mask 127: every constructor argument keeps its default
        return new DimensionValues(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 127, null);
    }
}
