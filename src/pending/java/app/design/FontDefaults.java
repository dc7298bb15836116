package app.design;

import a3.b0_2;
import a3.l_2;
import a3.m_2;
import a3.q_2;

import app.resources.FontResources;

public abstract class FontDefaults {
    /**
     * Pairs each face with one weight: title b, caption f, display d, body e, the four weights
     * Typography uses.
     */
    private static final l_2 defaultFontFamily = m_2.c(q_2.b(FontResources.font_title, b0_2.b.b(), 0, 0, 12, null), q_2.b(FontResources.font_caption, b0_2.b.f(), 0, 0, 12, null), q_2.b(FontResources.font_display, b0_2.b.d(), 0, 0, 12, null), q_2.b(FontResources.font_body, b0_2.b.e(), 0, 0, 12, null));

    public static final l_2 getDefaultFontFamily() {
        return defaultFontFamily;
    }
}
