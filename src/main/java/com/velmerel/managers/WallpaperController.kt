/*
 * Builds, stores and schedules the app's generated wallpaper. A Wallpaper configuration is kept as
 * JSON under one shared-preferences key: saveWallpaper writes it, logs an analytics action and
 * queues background work, storeWallpaper only writes it, and loadWallpaper reads it back. The
 * queued work runs WallpaperUpdateWorker once right away and then periodically at times derived
 * from the refresh setting, plus a WallpaperDownloadWorker two minutes later. renderWallpaper
 * draws the bitmap and applyBitmap sets it on the system. clearWallpaper clears the system
 * wallpaper, removes the stored configuration and cancels the periodic work.
 */
package com.velmerel.managers

import android.app.WallpaperManager
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.core.content.edit
import androidx.core.graphics.createBitmap
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.velmerel.model.UserQuote
import com.velmerel.model.Wallpaper
import com.velmerel.model.WallpaperRefreshTime
import com.velmerel.model.WallpaperType
import com.velmerel.view.wallpaper.worker.WallpaperDownloadWorker
import com.velmerel.view.wallpaper.worker.WallpaperUpdateWorker
import app.json.getDefaultJsonFormat
import java.io.IOException
import java.time.LocalDateTime
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import androidx.preference.PreferenceManager
import app.model.QuoteUtils
import app.canvas.ThemeTextComposer
import app.canvas.ThemedBitmapLayer
import app.quotes2.hasPlaceholder
import app.quote.model.ThemeDetail
import app.quote.model.ThemeSelection
import app.utils.toEpochMillis

object WallpaperController {

    /**
     * Both are getters, so the application context and the preferences are looked up again on
     * every use instead of being captured once.
     */
    private val context get() = AppContextHolder.getAppContext()
    private val preferences get() = PreferenceManager.getDefaultSharedPreferences(context)

    // 3. Rendering Pipeline -------------------------------------------------------

    /**
     * Renders the wallpaper Bitmap given a theme and target size.
     * Does NOT apply to system; use `WallpaperManager` separately for that.
     */
    suspend fun renderWallpaper(
        theme: ThemeDetail,
        width: Int,
        height: Int,
        quote: UserQuote?
    ): Result<Bitmap> = withContext(Dispatchers.Default) {
        // Drawing runs on the Default dispatcher, and any exception, such as a zero or negative
        // size rejected by bitmap creation, comes back as a failed Result instead of propagating;
        // the theme layer is drawn before the quote text so the text sits on top.
        runCatching {
            val bmp = createBitmap(width, height)
            val canvas = Canvas(bmp)
            ThemedBitmapLayer(theme).draw(context, canvas)

            if(quote != null)
            {
                val composer = ThemeTextComposer(quote, theme, false)
                composer.draw(context, canvas)
            }
            bmp
        }
    }

    /**
     * Pools quotes from every topic and returns one at random, falling back to the default
     * category when the topic list is empty. It returns null when there is no topic or no quote. A
     * quote listed under two topics is added twice and so is twice as likely to be picked. A quote
     * whose text has a placeholder but carries none gets a copy filled from the stored username.
     */
    fun pickQuote(topics: List<String>): UserQuote? {
        val allTopics = topics.ifEmpty {
            listOfNotNull(ContentManager.fetchDefaultCategory()?.id)
        }

        val quotes = mutableListOf<UserQuote>()

        for (item in allTopics) {
            quotes.addAll(QuotesManager.getCategoryQuotes(item, 300))
        }

        return quotes.randomOrNull()?.let { quote ->
            if (quote.quote.hasPlaceholder() && quote.placeholder.isEmpty()) {
                quote.copy(placeholder = listOfNotNull(QuoteUtils.toPlaceholder(UsernameStore.getUsernameOrEmpty())))
            } else quote
        }
    }

    fun loadWallpaper(): Wallpaper?
    {
        // Returns null when the key is absent, holds an empty string, or holds JSON that fails to
        // decode, so a corrupt entry reads the same as no configuration.
        val jsonString = preferences.getString("pref_wallpaper_com.velmerel.facts", "")
        var wallpaper: Wallpaper? = null

        if (jsonString.isNullOrEmpty().not())
        {
            try {
                val json = getDefaultJsonFormat()
                wallpaper = json.decodeFromString<Wallpaper>(jsonString.orEmpty())
            }
            catch (e: Throwable)
            {
                wallpaper = null
            }
        }

        return wallpaper
    }

    /**
     * Unlike storeWallpaper, a non-null value also logs its settings to analytics and reschedules
     * the wallpaper work; passing null only removes the stored entry and schedules nothing.
     */
    fun saveWallpaper(wallpaper: Wallpaper?, origin: String = "Wallpaper Screen")
    {
        val editor = preferences.edit()

        if (wallpaper != null)
        {
            val json = getDefaultJsonFormat()
            val jsonString = json.encodeToString(wallpaper)
            editor.putString("pref_wallpaper_com.velmerel.facts", jsonString.orEmpty())
        }
        else {
            editor.remove("pref_wallpaper_com.velmerel.facts")
        }
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a loadWallpaper call right after this already sees the new value.
        editor.apply()

        // Register Analytics Action
        if (wallpaper != null)
        {
            val selectionMethod = when (wallpaper.wallpapers)
            {
                is ThemeSelection.Single -> "Single"
                is ThemeSelection.Mix -> "Mix"
                is ThemeSelection.Random -> "Random"
            }

            // A Single selection is named after currentTheme, which gives an empty name when
            // currentTheme is null.
            val wallpaperName = when (val selectedWallpaper = wallpaper.wallpapers)
            {
                is ThemeSelection.Single -> wallpaper.currentTheme?.name.orEmpty()
                is ThemeSelection.Mix -> selectedWallpaper.mixName
                is ThemeSelection.Random -> "Random"
            }

            val topics = wallpaper.topics.ifEmpty {
                listOfNotNull(ContentManager.fetchDefaultCategory()?.id)
            }

            AnalyticsManager.registerAction(
                action = "Wallpaper - Save Configuration",
                params = mapOf(
                    "Origin" to origin,
                    "Wallpaper Type" to selectionMethod,
                    "Wallpaper Name" to wallpaperName,
                    "Include Quote" to wallpaper.includeQuote,
                    "Topics" to topics.joinToString(", "),
                    "Location" to wallpaper.type.name,
                    "Frequency" to wallpaper.refreshTime.name
                )
            )

            enqueueWallpaperWork(wallpaper)
        }
    }

    /**
     * Persists or removes the configuration without analytics or any work scheduling.
     */
    fun storeWallpaper(wallpaper: Wallpaper?)
    {
        val editor = preferences.edit()

        if (wallpaper != null)
        {
            val json = getDefaultJsonFormat()
            val jsonString = json.encodeToString(wallpaper)
            editor.putString("pref_wallpaper_com.velmerel.facts", jsonString)
        }
        else {
            editor.remove("pref_wallpaper_com.velmerel.facts")
        }
        editor.apply()
    }

    /**
     * HomeAndLock makes two separate setBitmap calls, so an IOException on the lock-screen call
     * leaves the home screen already changed.
     */
    @Throws(IOException::class)
    fun applyBitmap(bitmap: Bitmap, type: WallpaperType)
    {
        val manager = WallpaperManager.getInstance(context)

        when (type)
        {
            WallpaperType.Home -> { manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM) }
            WallpaperType.Lock -> { manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK) }
            WallpaperType.HomeAndLock -> {
                manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM)
                manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK)
            }
        }
    }

    /**
     * Clears the system wallpaper, drops the stored configuration and cancels the periodic work
     * named work_wallpaper_update.
     */
    fun clearWallpaper() {
        WallpaperManager.getInstance(context)
            .clearWallpaper()

        saveWallpaper(null)
        cancelScheduledUpdate()
    }

    private fun cancelScheduledUpdate() {
        WorkManager.getInstance(context)
            .cancelUniqueWork("work_wallpaper_update")
    }

    /**
     * Stores a flag under its own key, which reads as false when it was never set; nothing else in
     * this object acts on it.
     */
    fun setSchedulePending(value: Boolean) {
        preferences.edit { putBoolean("pref_wallpaper_pending_schedule", value) }
    }

    fun isSchedulePending(): Boolean {
        return preferences.getBoolean("pref_wallpaper_pending_schedule", false)
    }

    /**
     * KEEP leaves an already queued periodic update as it is, so this only enqueues work when none
     * exists under the unique name, and it does nothing when no configuration is stored.
     */
    fun rescheduleIfSet()
    {
        // 1. Load current wallpaper config
        val wallpaper = loadWallpaper() ?: return

        // 2. Reschedule normally
        scheduleUpdateWork(
            wallpaper = wallpaper,
            policy = ExistingPeriodicWorkPolicy.KEEP
        )
    }

    private fun scheduleUpdateWork(
        wallpaper: Wallpaper,
        policy: ExistingPeriodicWorkPolicy
    ) {
        // The first periodic run is delayed to line up with a clock time. With OnceDay at 07:30 it
        // waits 30 minutes for 08:00 today; at exactly 08:00 the target is not after now, so the
        // run moves to tomorrow at 08:00, 24 hours later. With MorningAndEvening at 14:00 it waits
        // 6 hours for 20:00, and at 21:00 it waits 11 hours for 08:00 tomorrow. Hourly ignores the
        // clock and always waits one hour.
        val now = LocalDateTime.now()
        val eightAm = now
            .withHour(8)
            .withMinute(0)
            .withSecond(0)
            .withNano(0)
        var nextUpdate = eightAm

        val eightPm = now
            .withHour(20)
            .withMinute(0)
            .withSecond(0)
            .withNano(0)

        val (repeat, timeUnit, initialDelay) = when (wallpaper.refreshTime) {
            WallpaperRefreshTime.OnceDay -> {
                // Schedule next run = today 08:00 if before, else tomorrow 08:00
                if (!nextUpdate.isAfter(now)) {
                    nextUpdate = nextUpdate.plusDays(1)
                }
                val delay = nextUpdate.toEpochMillis() - now.toEpochMillis()
                Triple(24L, TimeUnit.HOURS, delay)
            }

            WallpaperRefreshTime.MorningAndEvening -> {
                if (now.isBefore(eightAm)) {
                    nextUpdate = eightAm
                } else if (now.isBefore(eightPm)) {
                    nextUpdate = eightPm
                } else {
                    nextUpdate = eightAm.plusDays(1)
                }
                val delay = nextUpdate.toEpochMillis() - now.toEpochMillis()
                Triple(12L, TimeUnit.HOURS, delay)
            }

            WallpaperRefreshTime.Hourly -> {
                // Schedules one hour cycle
                Triple(1L, TimeUnit.HOURS, TimeUnit.HOURS.toMillis(1))
            }
        }

        // Build periodic worker
        val work = PeriodicWorkRequestBuilder<WallpaperUpdateWorker>(repeat, timeUnit)
            .setInitialDelay(max(0L, initialDelay), TimeUnit.MILLISECONDS)
            .build()

        // Enqueue with desired policy
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "work_wallpaper_update",
            policy,
            work
        )
    }

    /**
     * Queues three requests in order. The first is an immediate update with use_current_theme set,
     * which replaces any pending one. The second is the periodic schedule, enqueued with
     * CANCEL_AND_REENQUEUE so new timing replaces the old period. The third is a download two
     * minutes later, and its REPLACE policy restarts the two-minute wait on each save.
     */
    private fun enqueueWallpaperWork(wallpaper: Wallpaper) {
        val now = OneTimeWorkRequestBuilder<WallpaperUpdateWorker>()
            .setInputData(workDataOf("use_current_theme" to true))
            .build()
        WorkManager.getInstance(context).enqueueUniqueWork(
            "wallpaper_update_once",
            ExistingWorkPolicy.REPLACE,
            now
        )

        scheduleUpdateWork(wallpaper, ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE)

        val oneTime = OneTimeWorkRequestBuilder<WallpaperDownloadWorker>()
            .setInitialDelay(2, TimeUnit.MINUTES)
            .build()

        WorkManager.getInstance(context).enqueueUniqueWork(
            "work_wallpaper_download",
            ExistingWorkPolicy.REPLACE,
            oneTime
        )
    }


    /**
     * Same result as loadWallpaper.
     */
    fun getWallpaper(): Wallpaper? = loadWallpaper()
}
