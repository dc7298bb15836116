/*
 * Three sticker kinds, EMOJI, IMAGE and NOT_IMPLEMENTED, listed in entries.
 */
package app.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum StickerKind { EMOJI, IMAGE, NOT_IMPLEMENTED;

  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

}
