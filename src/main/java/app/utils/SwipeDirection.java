/*
 * Lists swipe axes, with None for no swiping, and keeps Kotlin enum entries.
 */
package app.utils;

public enum SwipeDirection {
    Vertical,
    Horizontal,
    None;

    private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
