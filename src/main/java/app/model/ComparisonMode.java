/*
 * Four comparison modes, less, more, between and all, kept in declaration order.
 */
package app.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ComparisonMode { less, more, between, all;

  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

}
