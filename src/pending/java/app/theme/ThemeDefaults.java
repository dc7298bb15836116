package app.theme;

import a3.FontFamily;
import a3.FontFamilyKt;
import a3.FontWeight;
import a3.q_2;
import app.resources.IntegerIds;

/**
 * Holds one font family, built once at class load from four font resources, each paired with its
 * own weight.
 */
public abstract class ThemeDefaults {
    private static final FontFamily fontFamily;

    static {
        FontWeight.Companion fontWeights = FontWeight.Companion;
        // mask 12: the two trailing int arguments keep their defaults
        fontFamily = FontFamilyKt.c(q_2.b(IntegerIds.body_font, fontWeights.a(), 0, 0, 12, null), q_2.b(IntegerIds.variable_body_font, fontWeights.e(), 0, 0, 12, null), q_2.b(IntegerIds.headline_font, fontWeights.c(), 0, 0, 12, null), q_2.b(IntegerIds.variable_headline_font, fontWeights.d(), 0, 0, 12, null));
    }

    public static final FontFamily getFontFamily() {
        return fontFamily;
    }
}
