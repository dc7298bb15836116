/*
 * Two menu targets, More and Settings, whose getValue returns the lowercase strings "more" and
 * "settings".
 */
package app.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MenuTarget { More("more"), Settings("settings");

  MenuTarget(String value) {
    this.value = value;
  }

  private final String value;

  public final String getValue() {
    return value;
  }

  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

}
