/*
 * Marks where an item sits in a list: alone, first, in the middle or last.
 */
package app.view.components;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ItemPosition {
    Single,
    Top,
    Inner,
    Bottom;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
