/*
 * Five rollout states, planned, rolled_out, rolled_back, running and paused, kept in entries.
 */
package app.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RolloutState { planned, rolled_out, rolled_back, running, paused;

  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

}
