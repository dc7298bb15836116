/*
 * Decides whether an interruption may be shown by mapping its presentation string to a placement
 * and checking its id against that placement's fixed set of ids. shouldShow is the normal entry
 * point and allows the stats tooltip only on dev builds. shouldShowUnless takes that choice as a
 * parameter.
 */
package app.feed

import app.utils.FlavorChecks
import com.velmerel.interruptions.model.Interruption
import interruptions.Placement
import interruptions.placementOf

/**
 * Whitelists, per placement, the interruption ids that are allowed to be shown.
 * Anything not listed for its placement is rejected.
 */
object InterruptionFilter {

    private val tooltipIds = setOf(
        "newCategoriesMain",
        "statsTooltipMain",
        "quizMain",
        "favoriteIconMain",
        "shareIconMain",
        "bookmarkIconMain",
        "moreInfoMain"
    )

    private val badgeIds = setOf(
        "newPracticeBadge",
        "newCategoriesBadge",
        "newThemeBadge"
    )

    private val streakIds = setOf(
        "streakRestoreGift",       // Dynamic
        "streaksAppOpen",          // Dynamic
        "streaksSwipe",            // Dynamic
        "streaksQuoteFavorited",   // Dynamic
        "firstStreak"              // Dynamic
    )

    private val fullscreenIds = setOf(
        "normalSaleOfferD2_D10",         // FullscreenModal
        "normalSaleOfferD11_D40",        // FullscreenModal
        "normalSaleOfferD40plus",        // FullscreenModal
        "normalSaleOfferD2",             // FullscreenModal
        "normalSaleOfferD3_D30",         // FullscreenModal
        "normalSaleOfferD30plus",        // FullscreenModal
        "winbackPremiumExpirationOffer"  // FullscreenModal
    )

    private val alertIds = setOf(
        "rateApp",
        "voiceSelection",
        "pushToPracticeInterruption",
        "levelTestMain",
        "saleFirstExperienceOffer",
        "dailyReminderPermissions",
        "whatsNewBible",
        "wallpapersWhatsNew",
        "widgetFrequencyWhatsNew"
    )

    /** An absent or unknown placement allows no id. */
    private fun idsFor(presentation: String?): Set<String> =
        placementOf(presentation)?.let { idsFor(it) } ?: emptySet()

    /**
     * This when has no else branch, so every Placement value must map to a set here. Alert,
     * BottomSheet, TallBottomSheet and Toast share one set.
     */
    private fun idsFor(presentation: Placement): Set<String> = when (presentation) {
        Placement.Tooltip              -> tooltipIds
        Placement.BadgeButton          -> badgeIds
        // An id passes only under its own placement: firstStreak passes with Dynamic but fails
        // with Tooltip.
        Placement.Dynamic              -> streakIds
        Placement.FullscreenModal      -> fullscreenIds
        Placement.Alert,
        Placement.BottomSheet,
        Placement.TallBottomSheet,
        Placement.Toast                -> alertIds
    }

    fun shouldShow(interruption: Interruption): Boolean =
        shouldShowUnless(
            interruption,
            allowStatsTooltip = FlavorChecks.isDev()
        )

    /**
     * Whitelist decision; `statsTooltipMain` is rejected unless [allowStatsTooltip] is true.
     */
    fun shouldShowUnless(
        interruption: Interruption,
        allowStatsTooltip: Boolean
    ): Boolean {
        // This check runs before the set lookup because statsTooltipMain is in the tooltip set and
        // would otherwise pass.
        if (!allowStatsTooltip && interruption.id == "statsTooltipMain") return false
        // For example, rateApp with a Toast placement passes, but the same id under
        // FullscreenModal fails. A presentation that placementOf cannot map also gives false.
        return interruption.id in idsFor(interruption.presentation)
    }
}
