package app.view.components;

import a1.Composer;
import a1.ComposerKt;

import app.theme.AppTheme;

import i3.h_2;

import u1.Shape;

public final class TextFieldDefaults {
    public static final TextFieldDefaults INSTANCE = new TextFieldDefaults();
    /**
     * Both shapes are built once at class load, from the values 28 and 10, and shared by every
     * caller.
     */
    private static final Shape LargeHeight = n0.h_2.c(h_2.m(28));
    private static final Shape MinHeight = n0.h_2.c(h_2.m(10));

    private TextFieldDefaults() {
    }

    public final Shape getLargeHeight() {
        return LargeHeight;
    }

    public final Shape getMinHeight() {
        return MinHeight;
    }

    public final TextFieldStyles textFieldStyles(Composer composer, int changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-561965514, changed, -1, "com.velmerel.view.components.TextFieldDefaults.textFieldStyles (Inputs.kt:86)");
        }
        AppTheme appTheme = AppTheme.INSTANCE;
        // Both styles are bodyLarge, read afresh from the current theme on each call.
        TextFieldStyles textFieldStyles = new TextFieldStyles(appTheme.getTypography(composer, 6).getBodyLarge(), appTheme.getTypography(composer, 6).getBodyLarge());
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return textFieldStyles;
    }
}
