/*
 * Keeps a fixed list of five app names; getApps returns that same fixed-size list on every call.
 */
package com.velmerel.managers;

import java.util.List;

import java.util.Arrays;

public abstract class ShareTargets {

    private static final List apps = Arrays.asList("WhatsApp", "Facebook", "Instagram", "Twitter", "Tiktok");

    public static final List getApps() {
        return apps;
    }
}
