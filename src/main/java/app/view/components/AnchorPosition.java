/*
 * Six placements that pair top or bottom with left, center or right, plus a privately cached
 * Kotlin entries list.
 */
package app.view.components;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AnchorPosition {
    BottomCenter,
    TopCenter,
    BottomLeft,
    BottomRight,
    TopLeft,
    TopRight;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

}
