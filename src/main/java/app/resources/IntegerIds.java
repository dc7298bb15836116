package app.resources;

/**
 * Integer ids lie between 2131296256 and 2131296276. Because the fields are not final, each use
 * reads the current static value.
 */
public abstract class IntegerIds {
    public static int anim_container_fab = 2131296256;
    public static int config_tooltipAnimTime = 2131296257;
    public static int fast_directio = 2131296258;
    public static int mtrl_btn_anim_delay_ms = 2131296261;
    public static int mtrl_btn_anim_duration_ms = 2131296262;
    public static int mtrl_chip_anim_duration = 2131296263;
    public static int integer_2131296266 = 2131296266;
    public static int test = 2131296268;
    public static int test0 = 2131296269;
    public static int test1 = 2131296270;
    public static int test2 = 2131296271;
    public static int integer_2131296275 = 2131296275;
    public static int integer_2131296276 = 2131296276;

    /**
     * Symbolic names the code reads, each the id of the resource of the same name (its type is the
     * one the reading code needs, not always the one this holder is named after).
     */
    public static int body_font = R.font.body_font;
    public static int defaultFont = R.font.defaultFont;
    public static int headline_font = R.font.headline_font;
    public static int variable_body_font = R.font.variable_body_font;
    public static int variable_headline_font = R.font.variable_headline_font;
}
