/*
 * Lists the payment providers, each paired with a lowercase snake_case string kept in a private
 * value field.
 */
package com.velmerel.managers;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PaymentProvider {
    Default("default"),
    PlayStore("play_store"),
    RevenueCat("revenuecat");

    private final String value;

    PaymentProvider(String value) {
        this.value = value;
    }

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
