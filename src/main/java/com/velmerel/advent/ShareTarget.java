/*
 * Lists five share destinations, each tied to a camelCase key string that getKey returns
 * unchanged; a private entries list holds them in declaration order.
 */
package com.velmerel.advent;

public enum ShareTarget {
    InstagramStories("instagramStories"),
    WhatsApp("whatsApp"),
    Messages("messages"),
    Save("save"),
    More("more");

    private final String key;

    ShareTarget(String key) {
        this.key = key;
    }

    public final String getKey() {
        return this.key;
    }

    private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
