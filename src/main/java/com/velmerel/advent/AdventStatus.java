/*
 * Lists four day states: Locked, Today, Missed and Opened, in that order.
 */
package com.velmerel.advent;

public enum AdventStatus {
    Locked, Today, Missed, Opened;

    private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
