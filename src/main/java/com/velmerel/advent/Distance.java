/*
 * Lists three distance levels, declared from Far through Middle to Near.
 */
package com.velmerel.advent;

public enum Distance {
    Far, Middle, Near;

    private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
