/*
 * Package-private enum of three sheet drag states, plus their Kotlin EnumEntries list.
 */
package advent;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum SheetDragState {
    Pushing,
    Settled,
    Dismissing;

    private static final EnumEntries<SheetDragState> entries = EnumEntriesKt.enumEntries(values());
}
