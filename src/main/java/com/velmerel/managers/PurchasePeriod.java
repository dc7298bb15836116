/*
 * Lists purchase periods; weekly comes last, so ordinal order does not follow period length.
 */
package com.velmerel.managers;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PurchasePeriod {
    trial, monthly, yearly, lifetime, none, weekly;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
