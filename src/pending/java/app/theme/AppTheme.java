package app.theme;

import a1.Composer;
import a1.ComposerKt;

/**
 * Stateless singleton; each getter reads a composition local, so it must be called from composable
 * code with its Composer.
 */
public final class AppTheme {
    public static final AppTheme INSTANCE = new AppTheme();

    private AppTheme() {
    }

    public final ThemeColors getColorScheme(Composer composer, int changed) {
        // R and Q run only when J() returns true, and they must stay paired around the lookup.
        if (ComposerKt.J()) {
            ComposerKt.R(2103129453, changed, -1, "com.example.view.theme.AppTheme.<get-colorScheme> (AppTheme.kt:36)");
        }
        // Each getter casts the looked-up value, so a provider of another type makes the cast
        // throw.
        ThemeColors themeColors = (ThemeColors) composer.t(ColorsKt.getLocalThemeColors());
        if (ComposerKt.J()) {
            ComposerKt.Q();
        }
        return themeColors;
    }

    /**
     * Same shape as getColorScheme; only the key passed to R and the local read differ.
     */
    public final AppTypography getTypography(Composer composer, int changed) {
        if (ComposerKt.J()) {
            ComposerKt.R(1216543916, changed, -1, "com.example.view.theme.AppTheme.<get-typography> (AppTheme.kt:41)");
        }
        AppTypography appTypography = (AppTypography) composer.t(AppTypographyKt.getLocalFontSizes());
        if (ComposerKt.J()) {
            ComposerKt.Q();
        }
        return appTypography;
    }

    public final ThemeShapes getShapes(Composer composer, int changed) {
        if (ComposerKt.J()) {
            ComposerKt.R(-826720241, changed, -1, "com.example.view.theme.AppTheme.<get-shapes> (AppTheme.kt:46)");
        }
        ThemeShapes themeShapes = (ThemeShapes) composer.t(AppThemeKt.getLocalShapes());
        if (ComposerKt.J()) {
            ComposerKt.Q();
        }
        return themeShapes;
    }

    public final ThemeBorders getBorders(Composer composer, int changed) {
        if (ComposerKt.J()) {
            ComposerKt.R(-1474550844, changed, -1, "com.example.view.theme.AppTheme.<get-borders> (AppTheme.kt:51)");
        }
        ThemeBorders themeBorders = (ThemeBorders) composer.t(AppThemeKt.getLocalBorders());
        if (ComposerKt.J()) {
            ComposerKt.Q();
        }
        return themeBorders;
    }

    public final DimensionValues getDimensions(Composer composer, int changed) {
        if (ComposerKt.J()) {
            ComposerKt.R(1416918666, changed, -1, "com.example.view.theme.AppTheme.<get-dimensions> (AppTheme.kt:56)");
        }
        DimensionValues dimensionValues = (DimensionValues) composer.t(AppThemeKt.getLocalDimensions());
        if (ComposerKt.J()) {
            ComposerKt.Q();
        }
        return dimensionValues;
    }
}
