/*
 * Decides whether the facts sale offer may be shown, and records when it was. shouldShowFacts
 * requires the "facts" flavor to be in the enabled set and a non-premium user. It also requires
 * cadence eligibility from the days since access and the days since the normal sale offer was last
 * shown, and no facts show in the last 7 days. saveLastShown stores today as yyyyMMdd, the same
 * format readStoredDate parses back.
 */
package com.velmerel.managers

import app.filter.InterruptionHistory
import app.reminders.ReminderCadence
import app.utils.DateUtils
import java.util.Date
import java.util.Locale

object FactsPromoManager {

    private val flavors = setOf("vocabulary", "silbo", "motivation", "biblewidgets", "iam")

    /**
     * Maps raw origin labels to display names. Both "themes" and "Mix" map to "Themes", and
     * mapOrigin returns unknown origins unchanged.
     */
    private val originNames: Map<String, String> = mapOf(
        "Stats" to "Stats",
        "Category" to "Categories",
        "themes" to "Themes",
        "Mix" to "Themes",
        "Button Main" to "Crown",
        "Button Settings" to "Profile",
        "Games Library" to "Practice",
        "Practice" to "Practice",
        "Chat" to "Chat",
        "Quiz" to "Quiz",
    )

    fun getOriginKeys(): Set<String> = originNames.keys
    fun mapOrigin(origin: String): String = originNames[origin] ?: origin

    private fun normalSaleDays(): Int? {
        val millis = InterruptionHistory.getLastShownTimestamp("normalSaleOffer")
        // A timestamp of zero or below means the offer was never shown, so the result is null.
        if (millis <= 0L) return null
        return DateUtils.daysBetween(Date(millis), Date())
    }

    private fun readStoredDate(): Date? {
        val stored = AppSettings.dateSaleCascadeShown ?: return null
        return DateUtils.parseDateWithLocale(stored, "yyyyMMdd", Locale.ENGLISH)
    }

    // True when `date` lies less than 7 days before `now`.
    fun isRecent(date: Date?, now: Date): Boolean {
        if (date == null) return false
        return DateUtils.daysBetween(date, now) < 7
    }

    fun isFlavorEnabled(flavor: String): Boolean {
        return flavor in flavors
    }

    // False for a missing cadence, for days below 1, and when the last normal sale
    // (-1 meaning none) is more recent than the cadence interval; GROUP_A on day 2
    // uses an unbounded interval.
    fun isEligible(days: Int, normalDays: Int?, cadence: ReminderCadence? = ReminderCadence.fromFlavor("facts")): Boolean {
        cadence ?: return false
        if (days < 1) return false
        // Example: with cadence GROUP_A and days 2 the interval is Int.MAX_VALUE, so any
        // normalDays other than null or -1 makes the user ineligible.
        val renewalInterval = if (cadence == ReminderCadence.GROUP_A && days == 2) Int.MAX_VALUE else cadence.intervalDays(days).toInt()
        if (normalDays != null && normalDays != -1 && normalDays < renewalInterval) return false
        return true
    }

    fun shouldShowFacts(): Boolean {
        if (!isFlavorEnabled("facts")) return false
        if (AppSettings.isPremium) return false
        if (!isEligible(AppSettings.daysSinceAccess, normalSaleDays())) return false
        if (isRecent(readStoredDate(), Date())) return false
        return true
    }

    fun saveLastShown() {
        AppSettings.setDateSaleCascadeShown(DateUtils.formatDate(Date(), "yyyyMMdd"))
    }
}
