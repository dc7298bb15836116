package app.view.components;

import rv.EnumEntries;
import rv.EnumEntriesKt;

/**
 * Tabs keep declaration order in ordinals and ENTRIES; reordering shifts both.
 */
public enum CollectionTab {
    Favorites,
    Search,
    Own,
    History,
    Collections;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
