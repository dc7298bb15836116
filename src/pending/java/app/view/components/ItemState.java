package app.view.components;

import rv.EnumEntries;
import rv.EnumEntriesKt;

/**
 * Ordinals and ENTRIES follow this declaration order.
 */
public enum ItemState {
    Add,
    Editable,
    Setted;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
