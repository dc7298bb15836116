/*
 * Records the first day each A/B test name is seen and later sends one analytics event per
 * retention milestone reached since then. Start dates and already-fired milestones are kept as two
 * JSON string maps in the app preferences, read and written through loadDateMap and saveDateMap.
 * recordTestStart must run for a test before sendRetentionEvents can report it. Fired milestones
 * are stored, so repeated calls fire each test and day pair at most once.
 */
package com.velmerel.managers

import android.content.SharedPreferences
import androidx.core.content.edit
import app.utils.AppLogger
import app.utils.daysSince
import app.utils.getAppPreferences2
import app.utils.todayDate
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object AbTestTracker {
    // Erweiterbare Liste von Tagen nach Testbeginn, zu denen Events gesendet werden sollen
    private val retentionDays = listOf(1, 3, 7, 15, 30)

    /**
     * Gson cannot see the erased generic parameters of the return type, so this runtime type is
     * passed to fromJson to describe Map<String, String>.
     */
    private val mapType = TypeToken.getParameterized(Map::class.java, String::class.java, String::class.java).type
    // Lädt die gespeicherte JSON Map (Key -> Datum)
    private fun loadDateMap(keyName: String): Map<String, String> {
        val json = getPreferences().getString(keyName, null)
        // A key that was never written yields an empty map rather than null.
        return if (json != null) {
            Gson().fromJson(json, mapType)
        } else emptyMap()
    }

    private fun getPreferences(): SharedPreferences = AppContextHolder.context.getAppPreferences2()

    // Speichert die Map als JSON
    private fun saveDateMap(keyName: String, map: Map<String, String>) {
        getPreferences().edit { putString(keyName, Gson().toJson(map)) }
    }

    // Speichert das Startdatum eines Tests, falls noch nicht vorhanden
    fun recordTestStart(abTestName: String) {
        val startDates = loadDateMap("abtest_start_dates_com.velmerel.facts").toMutableMap()
        // Only the first call per test name stores a date, so later calls never move the day
        // count's anchor.
        if (!startDates.containsKey(abTestName)) {
            startDates[abTestName] = todayDate()
            saveDateMap("abtest_start_dates_com.velmerel.facts", startDates)
            AppLogger.loggers.forEach {
                it.logEvent("AbTestRetention", "Start test date ${abTestName} -> ${startDates[abTestName]}")
            }
        }
    }

    // Sendet Events für relevante Retention-Tage
    fun sendRetentionEvents() {
        val startDates = loadDateMap("abtest_start_dates_com.velmerel.facts")
        // With no started tests, there is nothing to check and nothing is written.
        if (startDates.isEmpty()) return

        val today = todayDate()
        val sent = loadDateMap("abtest_retention_fired_com.velmerel.facts").toMutableMap()

        // Collect one event per dayNumber, aggregating all test names
        val pending = mutableMapOf<Int, MutableList<String>>()
        for ((testName, startDate) in startDates) {
            val diff = daysSince(startDate)
            // Only the latest milestone reached is considered: with diff 10, eligible is [1, 3, 7]
            // and targetDay is 7, so a missed day 3 is never sent afterwards. With diff 0,
            // eligible is empty and the test is skipped.
            val eligible = retentionDays.filter { it <= diff }
            val targetDay = eligible.lastOrNull() ?: continue

            // The key pairs the test with the milestone so each pair fires once; the stored value
            // is the date it fired.
            val sentKey = "$testName|$targetDay"
            if (sent[sentKey] == null) {
                // Tests reaching the same milestone are grouped so they share a single event.
                pending.getOrPut(targetDay) { mutableListOf() }.add(testName)
            }
        }

        if (pending.isEmpty()) return

        // Fire: one event per day with all aggregated test origins
        for ((dayNumber, testNames) in pending) {
            AnalyticsManager.registerAction(
                "Day $dayNumber After Test",
                mapOf("Test Origins" to testNames)
            )
            for (testName in testNames) {
                sent["$testName|$dayNumber"] = today
            }
            AppLogger.loggers.forEach {
                it.logEvent("AbTestRetention", "Day $dayNumber After Test -> $testNames")
            }
        }
        // Written once after all events, so the next call skips every pair marked here.
        saveDateMap("abtest_retention_fired_com.velmerel.facts", sent)
    }
}
