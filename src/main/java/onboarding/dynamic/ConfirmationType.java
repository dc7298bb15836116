/*
 * Three confirmation styles with lowercase constant names, so name() and valueOf work with
 * lowercase strings.
 */
package onboarding.dynamic;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ConfirmationType {
    required,
    button,
    automatic;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

}
