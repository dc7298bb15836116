/*
 * Three text case styles, capitalized, lowercase and uppercase, kept in declaration order.
 */
package app.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TextCase { capitalized, lowercase, uppercase;

  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

}
