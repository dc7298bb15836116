package app.view.components;

import rv.EnumEntries;
import rv.EnumEntriesKt;

/**
 * Declaration order sets the ordinals and the ENTRIES order.
 */
public enum SearchMode {
    Default,
    Search;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
