/*
 * Defines three constants, Default, Font and Color, with a Kotlin entries list built once from
 * values().
 */
package app.textstyle;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FontColorMode {
    Default,
    Font,
    Color;

    private static final EnumEntries<FontColorMode> $ENTRIES;

    static {
        $ENTRIES = EnumEntriesKt.enumEntries(values());
    }
}
