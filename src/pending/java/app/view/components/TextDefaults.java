package app.view.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import app.theme.AppTheme;

import androidx.compose.ui.text.TextStyle;

public final class TextDefaults {
    public static final TextDefaults INSTANCE = new TextDefaults();

    private TextDefaults() {
    }

    /**
     * Reads the current theme on every call; nothing is cached.
     */
    public final TextColors textColors(Composer composer, int changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1623164398, changed, -1, "com.velmerel.view.components.TextDefaults.textColors (Labels.kt:66)");
        }
        AppTheme appTheme = AppTheme.INSTANCE;
        // Slots one, three and four all take onBackground; only the second takes outline.
        TextColors textColors = new TextColors(appTheme.getColorScheme(composer, 6).getOnBackground(), appTheme.getColorScheme(composer, 6).getOutline(), appTheme.getColorScheme(composer, 6).getOnBackground(), appTheme.getColorScheme(composer, 6).getOnBackground(), null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return textColors;
    }

    public final TextStyles textStyles(Composer composer, int changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1830824658, changed, -1, "com.velmerel.view.components.TextDefaults.textStyles (Labels.kt:76)");
        }
        AppTheme appTheme = AppTheme.INSTANCE;
        TextStyle bodyLarge = appTheme.getTypography(composer, 6).getBodyLarge();
        TextStyle bodySmall = appTheme.getTypography(composer, 6).getBodySmall();
        TextStyle bodyLarge2 = appTheme.getTypography(composer, 6).getBodyLarge();
        TextStyle labelLarge = appTheme.getTypography(composer, 6).getLabelLarge();
        // bodySmall goes first and bodyLarge fills the next two slots. The local names do not
        // follow that order, so keep these argument positions.
        TextStyles textStyles = new TextStyles(bodySmall, bodyLarge, bodyLarge2, labelLarge);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return textStyles;
    }
}
