/*
 * Two-value enum telling whether a view is in its default mode or in search mode.
 */
package app.view.components;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SearchMode {
    Default,
    Search;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
