package app.billing;

/**
 * Each constant's ordinal follows declaration order, so reordering changes it.
 */
public enum LicenseType {
    NORMAL,
    INTRO,
    TRIAL;

    private static final rv.a_2 entries = rv.b_2.a(values());
}
