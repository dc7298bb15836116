/*
 * The seven days of the week, kept in entries in declaration order with Sunday first.
 */
package app.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum WeekDay { Sunday, Monday, Tuesday, Wednesday, Thursday, Friday, Saturday;

  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

}
