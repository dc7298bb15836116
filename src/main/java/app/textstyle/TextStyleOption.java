/*
 * Defines five text style option constants ending with None, plus a Kotlin entries list built once
 * from values() at class load.
 */
package app.textstyle;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TextStyleOption {
    Alignment,
    Color,
    Font,
    Stroke,
    None;

    private static final EnumEntries<TextStyleOption> $ENTRIES;

    static {
        $ENTRIES = EnumEntriesKt.enumEntries(values());
    }
}
