/*
 * Two source kinds, resource and url, kept in declaration order.
 */
package app.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SourceType { resource, url;

  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

}
