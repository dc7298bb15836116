/*
 * Lists three permission problems; getEntries returns them as the shared EnumEntries list, in
 * declaration order.
 */
package com.velmerel.managers;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PermissionIssue {
    BatteryOptimization,
    ExactAlarmPermission,
    DisabledNotifications;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
