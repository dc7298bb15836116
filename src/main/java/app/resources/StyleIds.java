package app.resources;

/**
 * Style ids lie between 2131820545 and 2131820642. The fields are not final, so every use reads
 * the current value at run time.
 */
public abstract class StyleIds {
    public static int BalloonButton = 2131820545;
    public static int BalloonButtonBottomLeftBottom = 2131820546;
    public static int BalloonButtonLeftBottom = 2131820547;
    public static int BalloonButtonRightBottom = 2131820549;
    public static int BalloonButtonRightTop = 2131820550;
    public static int DialogAnimation = 2131820553;
    public static int DialogNoAnimation = 2131820555;
    public static int Dialog_NoFloat = 2131820556;
    public static int Dialog_NoFrame_Light_NoAnimation = 2131820560;
    public static int StyleA = 2131820570;
    public static int StyleB = 2131820571;
    public static int StyleC = 2131820572;
    public static int StyleJ = 2131820579;
    public static int StyleK = 2131820580;
    public static int StyleO = 2131820584;
    public static int StyleP = 2131820585;
    public static int Style_Switch = 2131820587;
    /**
     * These numbered style names repeat their values, while the fields above use plain names; keep
     * each name and value paired.
     */
    public static int style_2131820603 = 2131820603;
    public static int style_2131820614 = 2131820614;
    public static int style_2131820618 = 2131820618;
    public static int style_2131820621 = 2131820621;
    public static int style_2131820642 = 2131820642;

    /**
     * Symbolic names the code reads, each the id of the resource of the same name (its type is the
     * one the reading code needs, not always the one this holder is named after).
     */
    public static int onboardingPersonalizationSecondaryAnimation = R.raw.onboardingPersonalizationSecondaryAnimation;
    public static int sections = R.raw.sections;
    public static int setupHeaderAnimation = R.raw.setupHeaderAnimation;
    public static int streakAnimation = R.raw.streakAnimation;
}
