package app.prompt;

/**
 * Constant order fixes ordinals and the order entries is built in.
 */
public enum Region {
    UsCa,
    Europe,
    SouthAmerica,
    Africa,
    Default,
    ;

    private static final rv.a_2 entries = rv.b_2.a(values());
}
