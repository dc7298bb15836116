/*
 * Seven home tabs, from Random to Saved, kept in entries in declaration order.
 */
package app.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum HomeTab { Random, Create, Free, Recent, Section, SurpriseMe, Saved;

  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

}
