/*
 * Lists four auto-renew states; lifetime and none sit beside enabled and disabled.
 */
package com.velmerel.managers;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AutoRenewState {
    enabled, disabled, lifetime, none;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
