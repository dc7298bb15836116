/*
 * Lists seven subscription states, including accountHold and a catch-all unknown state.
 */
package com.velmerel.managers;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SubscriptionState {
    trial, subscribed, cancelled, expired, accountHold, free, unknown;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
