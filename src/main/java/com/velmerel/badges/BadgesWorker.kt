/*
 * Runs as a WorkManager background job that decides which home badges to mark new and saves the
 * result. doWork runs the category check first and runs the theme check only when categories are
 * not due, so at most one badge is marked new per run. Each check reads, and on first run seeds,
 * its start date in BadgePrefs. The two resulting states are then saved through
 * HomeBadgePrefsStore, and createWorkRequest builds the one-time request for this worker.
 */
package com.velmerel.badges

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkRequest
import androidx.work.WorkerParameters
import com.velmerel.managers.AppInfo
import com.velmerel.managers.BadgePrefs
import storage.HomeBadgePrefsStore
import utils.DateParser
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

internal class BadgesWorker(context: Context, params: WorkerParameters)
    : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val categoryBadge = CategoryBadgeCheck().isDue()
        // Skipping the theme check also skips its first-run seeding, so themesStart stays unset
        // while categories remain due.
        val themeBadge = if(categoryBadge) false else {
            ThemeBadgeCheck().isDue()
        }
        // Both entries are always written, with isHighlighted left at its false default.
        val badgePrefs = HomeBadgePrefs(listOf(
            NewBadgeState(HomeBadgeType.Categories, categoryBadge),
            NewBadgeState(HomeBadgeType.Themes, themeBadge),
        ))
        HomeBadgePrefsStore.store.save(badgePrefs)
        return Result.success()
    }

    private class CategoryBadgeCheck {
        /**
         * Due when the start date is at least 7 whole days old and, if a seen date exists, that
         * date is under 2 days old; for example, a start 10 days back with seen 1 day back gives
         * true, while seen 3 days back gives false.
         */
        suspend fun isDue(): Boolean {
            val startDate = BadgePrefs.categoriesStart
            if(startDate == null) {
                // First run: store a start date ten days back and show no badge yet
                val sdf = SimpleDateFormat("yyyyMMdd")
                val calendar = Calendar.getInstance().apply {
                    time = Date()
                    add(Calendar.DAY_OF_YEAR, -10)
                }
                // Because the seeded date lies 10 days back, the next run already finds 10 >= 7
                // days elapsed.
                BadgePrefs.categoriesStart = sdf.format(calendar.time)
                return false
            }
            val categoriesStart = DateParser.parse(BadgePrefs.categoriesStart)
            val categoriesSeen = DateParser.parse(BadgePrefs.categoriesSeen)
            val todayDate = Calendar.getInstance().time
            // DAYS.convert truncates, so 47 hours counts as 1 day; the non-null assertion throws
            // if the stored start date does not parse.
            val daysInBetween = TimeUnit.DAYS.convert(todayDate.time - categoriesStart!!.time, TimeUnit.MILLISECONDS)
            val isDue = daysInBetween >= 7
            if(categoriesSeen != null) {
                val daysFromLastCategory = TimeUnit.DAYS.convert(todayDate.time - categoriesSeen.time, TimeUnit.MILLISECONDS)
                return isDue && daysFromLastCategory < 2
            }
            return isDue
        }
    }

    private class ThemeBadgeCheck {
        /**
         * Applies the same rule as the category check to themesStart and themesSeen.
         */
        suspend fun isDue(): Boolean {
            val startDate = BadgePrefs.themesStart
            if(startDate == null) {
                // First run: store a start date ten days back and show no badge yet
                val sdf = SimpleDateFormat("yyyyMMdd")
                val calendar = Calendar.getInstance().apply {
                    time = Date()
                    add(Calendar.DAY_OF_YEAR, -10)
                }
                BadgePrefs.themesStart = sdf.format(calendar.time)
                return false
            }
            val categoriesStart = DateParser.parse(BadgePrefs.themesStart)
            val categoriesSeen = DateParser.parse(BadgePrefs.themesSeen)
            val todayDate = Calendar.getInstance().time
            val daysInBetween = TimeUnit.DAYS.convert(todayDate.time - categoriesStart!!.time, TimeUnit.MILLISECONDS)
            val isDue = daysInBetween >= 7
            if(categoriesSeen != null) {
                val daysFromLastCategory = TimeUnit.DAYS.convert(todayDate.time - categoriesSeen.time, TimeUnit.MILLISECONDS)
                return isDue && daysFromLastCategory < 2
            }
            return isDue
        }
    }

    companion object {
        fun createWorkRequest(): WorkRequest {
            // Attaches the app version as input data under the key app_version.
            val myWorkRequest = OneTimeWorkRequestBuilder<BadgesWorker>()
                .setInputData(Data.Builder().putString("app_version", AppInfo.version).build())
                .build()
            return myWorkRequest
        }
    }
}
