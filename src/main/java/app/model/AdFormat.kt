package app.model

/**
 * What an ad slot shows: an ad network format, or one of the cross-promoted apps.
 */
enum class AdFormat {
    rewarded,
    interstitial,
    native,
    random,
    facts,
    motivation,
    iam,
    vocabulary,
    bible,
    barber,
    rewarded_interstitial,
}
