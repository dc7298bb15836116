/*
 * Five theme kinds, Random, AddItem, Custom, Normal and Transparent, kept in declaration order.
 */
package app.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ThemeKind { Random, AddItem, Custom, Normal, Transparent;

  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

}
