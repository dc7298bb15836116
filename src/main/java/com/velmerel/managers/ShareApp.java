/*
 * Describes the social apps offered for sharing. Each constant holds an Android package name, a
 * string resource id, a display name, a full tracking event name and a short lowercase tracking
 * name. Callers read these through getters, and getEntries lists all six constants in declaration
 * order.
 */
package com.velmerel.managers;

import app.resources.StringRes;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ShareApp {
    Whatsapp("com.whatsapp", StringRes.share_whatsapp, "WhatsApp", "Share - Whatsapp Touched", "whatsapp"),
    Facebook("com.facebook.katana", StringRes.share_facebook, "Facebook", "Share - Facebook Touched", "facebook"),
    Instagram("com.instagram.android", StringRes.share_instagram, "Instagram", "Share - Instagram Touched", "instagram"),
    Tiktok("com.zhiliaoapp.musically", StringRes.share_tiktok, "Tiktok", "Share - TikTok Touched", "tiktok"),
    Twitter("com.twitter.android", StringRes.share_twitter, "Twitter", "Share - Twitter Touched", "twitter"),
    Messenger("com.facebook.orca", StringRes.share_messenger, "Facebook Messenger", "Share - Facebook Messenger Touched", "messenger");

    /**
     * An Android application id, which is separate from the display name shown to users.
     */
    private final String packageName;
    private final int resId;
    /**
     * Can differ from the constant's name; e.g. the last constant's display name has two words.
     */
    private final String displayName;
    /**
     * The full event title built as "Share - <name> Touched", while trackingName below holds a
     * bare lowercase key for the same app.
     */
    private final String trackingEvent;
    private final String trackingName;

    ShareApp(String packageName, int resId, String displayName, String trackingEvent, String trackingName) {
        this.packageName = packageName;
        this.resId = resId;
        this.displayName = displayName;
        this.trackingEvent = trackingEvent;
        this.trackingName = trackingName;
    }

    public static EnumEntries getEntries() { return entries; }

    public final int getResId() { return this.resId; }

    public final String getPackageName() { return this.packageName; }

    public final String getTrackingEvent() { return this.trackingEvent; }

    public final String getTrackingName() { return this.trackingName; }

    public final String getDisplayName() { return this.displayName; }

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
