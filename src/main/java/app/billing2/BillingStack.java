package app.billing2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Which billing stack this instance is running.
 * Resolved by {@link BillingProvider}.
 */
public enum BillingStack { REVENUECAT("revenuecat"), CUSTOM("custom");

  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

  BillingStack(String value) {
    this.value = value;
  }

  /**
   * This string, not the constant name, is what analytics receives as "Billing Stack".
   */
  private final String value;

  public final String getValue() {
    return value;
  }
}
