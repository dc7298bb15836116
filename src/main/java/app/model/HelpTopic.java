/*
 * Three help topics, basic, terms and parameters, kept in declaration order.
 */
package app.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum HelpTopic { basic, terms, parameters;

  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

}
