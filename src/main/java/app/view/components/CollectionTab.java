/*
 * Names the five tabs of a collection view as a plain enum with no extra data.
 */
package app.view.components;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CollectionTab {
    Favorites,
    Search,
    Own,
    History,
    Collections;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
