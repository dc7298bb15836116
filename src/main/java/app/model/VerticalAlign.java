/*
 * Three vertical alignments, Top, Center and Bottom, kept in declaration order.
 */
package app.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum VerticalAlign { Top, Center, Bottom;

  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

}
