/*
 * Enumerates three license kinds, plus their Kotlin EnumEntries list.
 */
package app.billing;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LicenseType {
    NORMAL,
    INTRO,
    TRIAL;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
