/*
 * Lists two stores, RevenueCat and PlayStore, with no data attached to either.
 */
package com.velmerel.managers;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PreferencesCollectionStore {
    RevenueCat,
    PlayStore;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
