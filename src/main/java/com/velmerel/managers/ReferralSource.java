/*
 * Lists where a user heard of the app. Each source pairs a fixed English label with a string
 * resource id, and getEntries exposes all seven in declaration order.
 */
package com.velmerel.managers;

import app.resources.StringRes;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ReferralSource {
    TIKTOK("TikTok", StringRes.referral_tiktok),
    INSTAGRAM("Instagram", StringRes.referral_instagram),
    FACEBOOK("Facebook", StringRes.referral_facebook),
    GOOGLE_PLAY_STORE("Google Play Store", StringRes.referral_google_play_store),
    WEB_SEARCH("Web search", StringRes.referral_web_search),
    FRIEND_OR_FAMILY("Friend/family", StringRes.referral_friend_or_family),
    OTHER("Other", StringRes.referral_other);

    private final String label;
    private final int resId;

    /**
     * The label is a literal and stays apart from resId, so changing the text behind the resource
     * never changes the label.
     */
    ReferralSource(String label, int resId) {
        this.label = label;
        this.resId = resId;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final String getLabel() {
        return label;
    }

    public final int getResId() {
        return resId;
    }

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
