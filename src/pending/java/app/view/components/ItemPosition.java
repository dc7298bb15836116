package app.view.components;

import rv.EnumEntries;
import rv.EnumEntriesKt;

/**
 * Declaration order fixes each ordinal and the order of ENTRIES.
 */
public enum ItemPosition {
    Single,
    Top,
    Inner,
    Bottom;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
