package com.velmerel.model

import androidx.annotation.Keep

/**
 * What an in-feed ad slot shows: an AdMob native ad, one of our other apps, a social network, an
 * in-app promo, or a random pick among the cross-promotions.
 */
@Keep
enum class AdType {
    admob, random,
    iam, facts, moodlight, moodlight_presale, lovingKindness, motivation, vocabulary, native_app,
    social_networks, twitter, facebook, instagram, pinterest, tiktok,
    sections, moreApps, widget,
}
