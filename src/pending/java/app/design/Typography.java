package app.design;

import a3.b0_2;

import w2.y0_2;

import static i3.w_2.h;

/**
 * Holds eleven text styles, all built once in the constructor; every getter returns the same
 * instance on each call.
 */
public final class Typography implements AppTypography {
    private final y0_2 buttonStyle;
    private final y0_2 captionStyle;
    private final y0_2 displayStyle;
    private final y0_2 headingStyle;
    private final y0_2 labelStyle;
    private final y0_2 largeTitleStyle;

    private final y0_2 titleStyle;
    private final y0_2 subtitleStyle;

    private final y0_2 bodyLargeStyle;
    private final y0_2 bodyStyle;
    private final y0_2 bodySmallStyle;

    /**
     * Each style starts from its own getBaseTextStyle() result and passes the default font family.
     * The remaining arguments are identical in all eleven calls, so the styles differ only in the
     * h size and the b0_2.b weight. Every weight used here, b, f, d and e, has a matching face in
     * FontDefaults.
     */
    public Typography() {
        y0_2 base = TextStyleDefaults.getBaseTextStyle();

// 1) Largest / most emphasized
        largeTitleStyle = y0_2.c(
                base, 0, h(28), b0_2.b.b(),
                null, null, FontDefaults.getDefaultFontFamily(), null,
                0, null, null, null,
                0, null, null, null,
                0, 0, 0, null, null, null,
                0, 0, null, 16777177, null
        );

        // titleStyle and largeTitleStyle share weight b and differ only in size, 20 against 28.
        y0_2 base_4 = TextStyleDefaults.getBaseTextStyle();

// 2) Smaller emphasized
        titleStyle = y0_2.c(
                base_4, 0, h(20), b0_2.b.b(),
                null, null, FontDefaults.getDefaultFontFamily(), null,
                0, null, null, null,
                0, null, null, null,
                0, 0, 0, null, null, null,
                0, 0, null, 16777177, null
        );

        // subtitleStyle shares h(19) with headingStyle and differs only in weight, e here and d
        // there; a size change to one does not carry to the other.
        y0_2 base_5 = TextStyleDefaults.getBaseTextStyle();

// 3) Secondary emphasized (weight = e)
        subtitleStyle = y0_2.c(
                base_5, 0, h(19), b0_2.b.e(),
                null, null, FontDefaults.getDefaultFontFamily(), null,
                0, null, null, null,
                0, null, null, null,
                0, 0, 0, null, null, null,
                0, 0, null, 16777177, null
        );
        // bodyLarge, body, bodySmall and labelStyle all use weight e, at 17, 15, 14 and 12;
        // subtitleStyle uses it at 19.
        y0_2 base_6 = TextStyleDefaults.getBaseTextStyle();

// 1) bodyLarge  (17 / e)
        bodyLargeStyle = y0_2.c(
                base_6, 0, h(17), b0_2.b.e(),
                null, null, FontDefaults.getDefaultFontFamily(), null,
                0, null, null, null,
                0, null, null, null,
                0, 0, 0, null, null, null,
                0, 0, null, 16777177, null
        );

        y0_2 base_7 = TextStyleDefaults.getBaseTextStyle();

// 2) bodyStyle  (15 / e)
        bodyStyle = y0_2.c(
                base_7, 0, h(15), b0_2.b.e(),
                null, null, FontDefaults.getDefaultFontFamily(), null,
                0, null, null, null,
                0, null, null, null,
                0, 0, 0, null, null, null,
                0, 0, null, 16777177, null
        );

        y0_2 base_8 = TextStyleDefaults.getBaseTextStyle();

// 3) bodySmall  (14 / e)
        bodySmallStyle = y0_2.c(
                base_8, 0, h(14), b0_2.b.e(),
                null, null, FontDefaults.getDefaultFontFamily(), null,
                0, null, null, null,
                0, null, null, null,
                0, 0, 0, null, null, null,
                0, 0, null, 16777177, null
        );
        // captionStyle and labelStyle share h(12) and differ only in weight, f against e; caption
        // is the only style using f.
        y0_2 base_9 = TextStyleDefaults.getBaseTextStyle();

// --- captionStyle (12 / f) ---
        captionStyle = y0_2.c(
                base_9, 0, h(12), b0_2.b.f(),
                null, null, FontDefaults.getDefaultFontFamily(), null,
                0, null, null, null,
                0, null, null, null,
                0, 0, 0, null, null, null,
                0, 0, null, 16777177, null
        );

        y0_2 base_10 = TextStyleDefaults.getBaseTextStyle();

// --- labelStyle (12 / e) ---
        labelStyle = y0_2.c(
                base_10, 0, h(12), b0_2.b.e(),
                null, null, FontDefaults.getDefaultFontFamily(), null,
                0, null, null, null,
                0, null, null, null,
                0, 0, 0, null, null, null,
                0, 0, null, 16777177, null
        );

        // displayStyle, headingStyle and buttonStyle use weight d, at 24, 19 and 16.
        y0_2 base_11 = TextStyleDefaults.getBaseTextStyle();

// --- displayStyle (24 / d) ---
        displayStyle = y0_2.c(
                base_11, 0, h(24), b0_2.b.d(),
                null, null, FontDefaults.getDefaultFontFamily(), null,
                0, null, null, null,
                0, null, null, null,
                0, 0, 0, null, null, null,
                0, 0, null, 16777177, null
        );

        y0_2 base_12 = TextStyleDefaults.getBaseTextStyle();

// --- headingStyle (19 / d) ---
        headingStyle = y0_2.c(
                base_12, 0, h(19), b0_2.b.d(),
                null, null, FontDefaults.getDefaultFontFamily(), null,
                0, null, null, null,
                0, null, null, null,
                0, 0, 0, null, null, null,
                0, 0, null, 16777177, null
        );

        y0_2 base_13 = TextStyleDefaults.getBaseTextStyle();

// --- buttonStyle (16 / d) ---
        buttonStyle = y0_2.c(
                base_13, 0, h(16), b0_2.b.d(),
                null, null, FontDefaults.getDefaultFontFamily(), null,
                0, null, null, null,
                0, null, null, null,
                0, 0, 0, null, null, null,
                0, 0, null, 16777177, null
        );
    }

    @Override
    public y0_2 getButtonStyle() {
        return this.buttonStyle;
    }

    @Override
    public y0_2 getHeadingStyle() {
        return this.headingStyle;
    }

    @Override
    public y0_2 getCaptionStyle() {
        return this.captionStyle;
    }

    @Override
    public y0_2 getTitleStyle() {
        return this.titleStyle;
    }

    @Override
    public y0_2 getLargeTitleStyle() {
        return this.largeTitleStyle;
    }

    @Override
    public y0_2 getBodySmallStyle() {
        return this.bodySmallStyle;
    }

    @Override
    public y0_2 getBodyLargeStyle() {
        return this.bodyLargeStyle;
    }

    @Override
    public y0_2 getBodyStyle() {
        return this.bodyStyle;
    }

    @Override
    public y0_2 getSubtitleStyle() {
        return this.subtitleStyle;
    }

    @Override
    public y0_2 getLabelStyle() {
        return this.labelStyle;
    }

    @Override
    public y0_2 getDisplayStyle() {
        return this.displayStyle;
    }

}
