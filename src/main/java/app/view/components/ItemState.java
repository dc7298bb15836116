/*
 * Plain three-value enum for an item's state, with no fields or behavior.
 */
package app.view.components;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ItemState {
    Add,
    Editable,
    Setted;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
