/*
 * Lists staging switches. Each one pairs a key string with a human-readable label, and getEntries
 * exposes all three in declaration order.
 */
package com.velmerel.managers;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum StagingFlag {
    Onboarding("staging_onboarding_enabled", "Remote Onboarding STG"),
    AbTests("staging_abtests_enabled", "Remote Abtest STG"),
    Parameters("staging_parameters_enabled", "Remote Parameters STG");

    private final String key;
    private final String label;

    /**
     * Keys are snake_case ending in "_enabled", while labels are free text with spaces.
     */
    StagingFlag(String key, String label) {
        this.key = key;
        this.label = label;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final String getKey() {
        return key;
    }

    public final String getLabel() {
        return label;
    }

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
