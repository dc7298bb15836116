package app.chat;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** Who sent a chat transcript row. */
public enum ChatAuthor {
    USER,
    ASSISTANT;

    /**
     * Built once at class load from values(), in declaration order.
     */
    private static final EnumEntries<ChatAuthor> ENTRIES = EnumEntriesKt.enumEntries(values());
}
