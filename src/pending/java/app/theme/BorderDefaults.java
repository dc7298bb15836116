package app.theme;

public abstract class BorderDefaults {
    /**
     * Builds a new instance on each call, unlike the cached ThemeDefaults font family.
     */
    public static final ThemeBorders create() {
        // mask 15: every constructor argument keeps its default
        return new ThemeBorders(0.0f, 0.0f, 0.0f, 0.0f, 15, null);
    }
}
