/*
 * Stores the screen saver configuration as JSON in the default shared preferences and schedules a
 * delayed, uniquely named WorkManager download for it. saveScreenSaverAndLog replaces any pending
 * download and sends an analytics action. ensureDownloadScheduled adds a download only when none
 * is queued and the selection is Mix or Random. cancelDownload clears the stored configuration and
 * cancels the job. Context and prefs are looked up through AppContextHolder on each access.
 */
package com.velmerel.managers

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.velmerel.dream.ScreenSaverDownloadWorker
import com.velmerel.model.ScreenSaver
import app.json.getDefaultJsonFormat
import app.quote.model.ThemeSelection
import java.util.concurrent.TimeUnit

object ScreenSaverManager {

    /**
     * Resolved on every access rather than stored, so the object holds no Context reference of its
     * own.
     */
    private val context: Context
        get() = AppContextHolder.getContext()

    private val prefs: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * REPLACE cancels any pending download under the shared unique name and restarts the
     * two-minute delay.
     */
    private fun scheduleDownload() {
        val workInfo = OneTimeWorkRequest.Builder(ScreenSaverDownloadWorker::class.java)
            .setInitialDelay(2, TimeUnit.MINUTES)
            .build()
        WorkManager.getInstance(context)
            .enqueueUniqueWork("work_screensaver_download", ExistingWorkPolicy.REPLACE, workInfo)
    }

    // KEEP: never replaces an already enqueued download.
    fun ensureDownloadScheduled() {
        val current = getScreenSaver() ?: return
        // Only Mix and Random selections need downloads; Single returns without scheduling.
        if (current.wallpapers !is ThemeSelection.Mix &&
            current.wallpapers !is ThemeSelection.Random) return
        val workInfo = OneTimeWorkRequest.Builder(ScreenSaverDownloadWorker::class.java)
            .setInitialDelay(2, TimeUnit.MINUTES)
            .build()
        WorkManager.getInstance(context)
            .enqueueUniqueWork("work_screensaver_download", ExistingWorkPolicy.KEEP, workInfo)
    }

    fun getScreenSaver(): ScreenSaver? {
        // A missing key becomes an empty string, so absent and empty values both return null.
        val json = prefs.getString("pref_screensaver_com.velmerel.facts", null) ?: ""

        if (json.isEmpty()) {
            return null
        }

        // Malformed or incompatible JSON yields null instead of throwing.
        return runCatching {
            getDefaultJsonFormat().decodeFromString(ScreenSaver.serializer(), json)
        }.getOrNull()
    }

    fun cancelDownload() {
        saveScreenSaver(null)
        // Uses the same unique work name as both scheduling methods, so it cancels whichever
        // download they enqueued.
        WorkManager.getInstance(context).cancelUniqueWork("work_screensaver_download")
    }

    fun saveScreenSaver(screenSaver: ScreenSaver?) {
        // commit = false makes the write asynchronous through apply.
        prefs.edit(commit = false) {
            if (screenSaver != null) {
                putString("pref_screensaver_com.velmerel.facts", getDefaultJsonFormat().encodeToString(ScreenSaver.serializer(), screenSaver))
            } else {
                remove("pref_screensaver_com.velmerel.facts")
            }
        }
    }

    fun saveScreenSaverAndLog(screenSaver: ScreenSaver?, origin: String = "Screen Saver Screen") {
        saveScreenSaver(screenSaver)
        // Clearing the configuration neither schedules a download nor logs an action.
        if (screenSaver == null) return

        scheduleDownload()

        val wallpaperType = when (screenSaver.wallpapers) {
            is ThemeSelection.Single -> "Single"
            is ThemeSelection.Mix -> "Mix"
            is ThemeSelection.Random -> "Random"
        }
        val wallpaperName = when (val sel = screenSaver.wallpapers) {
            is ThemeSelection.Single -> screenSaver.currentTheme?.name ?: ""
            is ThemeSelection.Mix -> sel.mixName
            is ThemeSelection.Random -> "Random"
        }
        // With no topics, the default category's id is logged instead. If that lookup returns
        // null, the list holds null, which joinToString writes as "null".
        val categoryIds = screenSaver.topics.ifEmpty {
            listOf(ContentManager.fetchDefaultCategory()?.id)
        }

        AnalyticsManager.registerAction("Screen Saver - Save Configuration", mapOf(
            "Origin"         to origin,
            "Wallpaper Type" to wallpaperType,
            "Wallpaper Name" to wallpaperName,
            "Include Quote"  to screenSaver.includeQuote,
            "Topics"         to categoryIds.joinToString(", "),
            "Frequency"      to screenSaver.refreshTime.name,
        ))
    }
}
