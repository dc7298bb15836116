package app.chat;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** How the assistant composed a reply. */
public enum ReplyStyle {
    VERSE,
    PRAYER,
    EXPLANATION,
    GUIDANCE,
    PLAIN;

    /**
     * Built once at class load from values(), in declaration order.
     */
    private static final EnumEntries<ReplyStyle> ENTRIES = EnumEntriesKt.enumEntries(values());
}
