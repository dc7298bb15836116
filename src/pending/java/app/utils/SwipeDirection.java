package app.utils;

/**
 * Constant order fixes ordinals and the order entries is built in.
 */
public enum SwipeDirection {
    Vertical,
    Horizontal,
    None;

    private static final rv.a_2 entries = rv.b_2.a(values());
}
