/*
 * Lists user attributes, each mapped to a lowercase key that getKey returns; the two entries are
 * Gender and Origin.
 */
package com.velmerel.managers;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum UserAttribute {
    Gender("gender"),
    Origin("origin");

    private final String key;

    UserAttribute(String key) {
        this.key = key;
    }

    public final String getKey() {
        return key;
    }

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
