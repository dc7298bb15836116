/*
 * Lists five regions and keeps a Kotlin EnumEntries view of values(), built at class load.
 */
package app.prompt;

public enum Region {
    UsCa,
    Europe,
    SouthAmerica,
    Africa,
    Default,
    ;

    private static final kotlin.enums.EnumEntries<Region> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
