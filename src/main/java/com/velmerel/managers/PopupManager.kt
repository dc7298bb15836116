/*
 * Picks at most one popup to show and remembers which ones were already shown. getNextPopup reads
 * the remote popup list, or the local list when the remote one is empty. It returns the first
 * popup that is inside its date window, meets its minimum app version, passes the registration and
 * recent-activity limits, and has not been shown before. Shown ids are kept as a string set in the
 * default shared preferences, and only markShown adds to that set, so a popup stays eligible until
 * the caller records it. A separate counter tracks how many popup sheets are visible.
 */
package com.velmerel.managers

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.velmerel.model.Popup
import androidx.preference.PreferenceManager
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Date
import popups.LocalPopupsDatasource
import popups.RemotePopupsDatasource
import app.update2.VersionComparator
import app.utils.DateUtils

object PopupManager {

    private val context: Context get() = ServiceLocator.context

    /**
     * Created when the object is first touched, so ServiceLocator.context must be set before any
     * member of PopupManager is used.
     */
    private val preferences: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)

    private fun isVersionSupported(currentVersion: String, minVersion: String): Boolean =
        VersionComparator.isAtLeast(currentVersion, minVersion)

    private fun isWithinDates(popup: Popup): Boolean {
        val formatter = DateTimeFormatter.ISO_OFFSET_DATE_TIME
        val start = OffsetDateTime.parse(popup.startDate, formatter)
        val end = OffsetDateTime.parse(popup.endDate, formatter)
        val now = OffsetDateTime.now(ZoneOffset.UTC)

        // Both bounds are exclusive, so a popup whose startDate equals the current UTC instant is
        // not yet live. OffsetDateTime.parse throws on a date that is not in ISO offset form.
        return now.isAfter(start) && now.isBefore(end)
    }

    private fun getShownPopupIds(): Set<String> =
        preferences.getStringSet("pref_shown_popups_idscom.hrd.facts", emptySet()) ?: emptySet()

    private fun wasShown(popup: Popup): Boolean =
        getShownPopupIds().contains(popup.id)

    private fun isWithinRegistrationDays(popup: Popup): Boolean {
        val maxDays = popup.maxDaysSinceFirstRegistration ?: return true
        val daysSinceRegistration = UserStatsManager.daysSinceAccess

        // A negative count passes, as does a null limit above; with a limit of 7, a count of 7
        // passes and a count of 8 fails.
        if (daysSinceRegistration < 0) return true
        return daysSinceRegistration <= maxDays
    }

    private fun isActiveRecently(popup: Popup): Boolean {
        val maxDays = popup.maxDaysSinceLastActive ?: return true

        val openDate = UserStatsManager.openDate
        // A missing open date, or one that DateUtils cannot parse as yyyyMMdd, lets the popup
        // through instead of blocking it.
        val lastOpenDate = DateUtils.parseDateWithLocale(openDate ?: return true, "yyyyMMdd")
            ?: return true

        val today = Date()
        val daysSinceActive = DateUtils.daysBetween(lastOpenDate, today)

        return daysSinceActive <= maxDays
    }

    fun getNextPopup(): Popup? {
        val datasource = ServiceLocator.dependencies[RemotePopupsDatasource::class]?.value as RemotePopupsDatasource
        // The fallback happens only when the remote list is empty, not when it has entries that
        // all get filtered out below.
        val popups = datasource.popups.ifEmpty {
            LocalPopupsDatasource(context).getList()
        }
        return popups
            .firstNotNullOfOrNull { popup ->
                val withinDates = isWithinDates(popup)
                // The current version is a literal here, compared against each popup's
                // minAppVersion by VersionComparator.isAtLeast.
                val versionSupported = isVersionSupported("5.16.1", popup.minAppVersion)
                val activeAndRegistered = isActiveRecently(popup) && isWithinRegistrationDays(popup)
                val shown = wasShown(popup)
                popup.takeIf {
                    withinDates && versionSupported && activeAndRegistered && shown.not()
                }
            }
    }

    private fun saveShownPopupIds(ids: Set<String>) {
        preferences.edit {
            putStringSet("pref_shown_popups_idscom.hrd.facts", ids)
        }
    }

    /** How many popup sheets are on screen now; each shown sheet reports one hide. */
    @Volatile
    private var visiblePopups = 0

    fun onShown() {
        visiblePopups += 1
    }

    fun onHidden() {
        // Clamped at zero, so an extra hide leaves 0: a count of 1 followed by two onHidden calls
        // ends at 0, not -1.
        visiblePopups = (visiblePopups - 1).coerceAtLeast(0)
    }

    fun markShown(popup: Popup) {
        // A new set is built instead of adding to the one getStringSet returned, since that
        // instance must not be modified; adding an id that is already present leaves the set
        // unchanged.
        val updatedSet = getShownPopupIds().toMutableSet().apply {
            add(popup.id)
        }
        saveShownPopupIds(updatedSet)
    }
}
