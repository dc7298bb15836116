package app.chat;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** Kind of row in the chat transcript. */
public enum ChatMessageKind {
    INTRO,
    SUGGESTIONS,
    CHAT_CONTENT;

    /**
     * Built once at class load from values(), in declaration order.
     */
    private static final EnumEntries<ChatMessageKind> ENTRIES = EnumEntriesKt.enumEntries(values());
}
