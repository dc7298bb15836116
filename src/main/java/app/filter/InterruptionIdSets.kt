package app.filter

/**
 * Static id sets the filter code compares against:
 *  - [isToolbarIcon] — toolbar-icon interruption ids
 *  - [isTrackedId] — interruption ids that are tracked
 *  - [saleOfferIds] — sale-offer interruption ids
 */
object InterruptionIdSets {

    /** Sale-offer interruption ids. */
    val saleOfferIds: Set<String> = setOf(
        "normalSaleOfferD2_D10",
        "normalSaleOfferD11_D40",
        "normalSaleOfferD40plus",
        "normalSaleOfferD2",
        "normalSaleOfferD3_D30",
        "normalSaleOfferD30plus",
        "saleFirstExperienceOffer",
        "valentineSaleOffer",
        "fearOfCancelTrialOffer",
        "winbackCloseSheet",
        "winbackPremiumExpirationOffer"
    )

    /**
     * Only membership is exposed, through isToolbarIcon.
     */
    private val toolbarIconIds: Set<String> = setOf(
        "shareIconMain",
        "favoriteIconMain",
        "bookmarkIconMain",
        "pushToPracticeInterruption"
    )

    /**
     * Allow-list of interruption ids that are tracked.
     */
    private val trackedIds: Set<String> = setOf(
        // Streaks
        "streaksAppOpen",
        "streaksQuoteFavorited",
        "streaksSwipe",
        "firstStreak",
        "streakRestoreGift",
        // Sale offers
        "normalSaleOfferD2_D10",
        "normalSaleOfferD11_D40",
        "normalSaleOfferD40plus",
        "normalSaleOfferD2",
        "normalSaleOfferD3_D30",
        "normalSaleOfferD30plus",
        "saleFirstExperienceOffer",
        "valentineSaleOffer",
        "fearOfCancelTrialOffer",
        "winbackCloseSheet",
        "winbackPremiumExpirationOffer",
        // Other
        "quizMain",
        "voiceSelection",
        "achievementCompletedOnAppOpen",
        "achievementCompletedOnSwipe",
        "achievementCompletedOnSave",
        "alarmKitwhatsNew"
    )

    /**
     * Exact, case-sensitive match.
     */
    fun isToolbarIcon(interruptionId: String): Boolean = interruptionId in toolbarIconIds

    /**
     * trackedIds repeats every saleOfferIds entry. A new sale offer must be added to both sets to
     * be tracked.
     */
    fun isTrackedId(interruptionId: String): Boolean = interruptionId in trackedIds
}
