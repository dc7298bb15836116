/*
 * Six gender options, each with the display text returned by getValue; for example, NonBinary
 * gives "non binary" and NotToSay gives "prefer not to say". getEntries returns them in
 * declaration order.
 */
package app.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Gender identity options.
 */
public enum Gender { Female("female"), Male("male"), NonBinary("non binary"), Other("other"), NotToSay("prefer not to say"), Empty("");

  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

  Gender(String value) {
    this.value = value;
  }

  private final String value;

  public final String getValue() {
    return value;
  }

  
   public static EnumEntries getEntries() {
    return entries;
 }
}
