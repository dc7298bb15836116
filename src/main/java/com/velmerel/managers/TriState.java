/*
 * A three-valued setting in which Default is kept apart from an explicit Yes or No; getEntries
 * exposes all three.
 */
package com.velmerel.managers;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TriState {
    Default,
    Yes,
    No;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
