/*
 * Persists one onboarding snapshot across five SharedPreferences keys. Onboarding data goes
 * through Gson with its wallpaper fields stripped, while the wallpaper, preview theme and progress
 * go through kotlinx JSON. A snapshot counts as current only when the progress key exists and the
 * stored version code equals SNAPSHOT_VERSION_CODE. loadSnapshot yields null otherwise, and on
 * decode failures that logFailure records.
 */
package app.onboarding.nudge

import android.content.SharedPreferences
import androidx.core.content.edit
import app.json.defaultJsonFormat
import app.utils.logFailure
import com.google.gson.Gson
import com.velmerel.model.Wallpaper
import com.velmerel.model.themes.Theme3
import com.velmerel.view.onboarding.OnboardingData

class OnboardingSnapshotStore(
    private val prefs: SharedPreferences
) {
    private companion object {
        const val KEY_SNAPSHOT_VERSION_CODE = "snapshot_version_code"
        const val KEY_SNAPSHOT_DATA = "snapshot_data"
        const val KEY_SNAPSHOT_WALLPAPER = "snapshot_wallpaper"
        const val KEY_SNAPSHOT_WALLPAPER_PREVIEW = "snapshot_wallpaper_preview"
        const val KEY_SNAPSHOT_PROGRESS = "snapshot_progress"

        // App version code a stored snapshot must match to be restored
        const val SNAPSHOT_VERSION_CODE = 1000752
    }

    private val gson = Gson()
    private val json = defaultJsonFormat

    fun clear() {
        prefs.edit {
            remove(KEY_SNAPSHOT_VERSION_CODE)
            remove(KEY_SNAPSHOT_DATA)
            remove(KEY_SNAPSHOT_WALLPAPER)
            remove(KEY_SNAPSHOT_WALLPAPER_PREVIEW)
            remove(KEY_SNAPSHOT_PROGRESS)
        }
    }

    /**
     * Presence is judged by the progress key alone; a missing data key is caught later in
     * loadSnapshot. The -1 default never equals the constant, so an absent version code means not
     * current.
     */
    fun hasCurrentSnapshot(): Boolean {
        return prefs.contains(KEY_SNAPSHOT_PROGRESS) &&
            prefs.getInt(KEY_SNAPSHOT_VERSION_CODE, -1) == SNAPSHOT_VERSION_CODE
    }

    /**
     * True for progress written under a different version code, or with no version code at all.
     */
    fun hasOutdatedSnapshot(): Boolean {
        return prefs.contains(KEY_SNAPSHOT_PROGRESS) && !hasCurrentSnapshot()
    }

    @Suppress("TooGenericExceptionCaught")
    fun loadSnapshot(): OnboardingSnapshot? {
        if (!hasCurrentSnapshot()) return null
        return runCatching {
            // Returning null from inside runCatching is a success, so a missing key yields null
            // without being logged.
            val snapshotJson = prefs.getString(KEY_SNAPSHOT_DATA, null) ?: return@runCatching null
            val progressJson = prefs.getString(KEY_SNAPSHOT_PROGRESS, null) ?: return@runCatching null
            val wallpaperJson = prefs.getString(KEY_SNAPSHOT_WALLPAPER, null)
            val wallpaper = wallpaperJson?.let { json.decodeFromString(Wallpaper.serializer(), it) }
            val wallpaperPreviewJson = prefs.getString(KEY_SNAPSHOT_WALLPAPER_PREVIEW, null)
            val wallpaperPreviewTheme = wallpaperPreviewJson?.let { json.decodeFromString(Theme3.serializer(), it) }
            // The wallpaper fields are saved separately and were nulled in the Gson JSON, so they
            // are put back here from their own keys.
            val data = gson.fromJson(snapshotJson, OnboardingData::class.java).copy(
                wallpaper = wallpaper,
                wallpaperPreviewTheme = wallpaperPreviewTheme
            )
            val progress = json.decodeFromString(OnboardingProgress.serializer(), progressJson)
            // Example: a three-screen route has indices 0..2, so a currentIndex of 3 or −1 rejects
            // the whole snapshot.
            if (progress.currentIndex !in progress.route.indices) {
                return@runCatching null
            }
            OnboardingSnapshot(data = data, progress = progress)
        }.logFailure().getOrNull()
    }

    fun saveSnapshot(snapshot: OnboardingSnapshot) {
        runCatching {
            // The wallpaper fields are nulled before Gson so that they are stored only through
            // their kotlinx serializers.
            val snapshotJson = gson.toJson(
                snapshot.data.copy(wallpaper = null, wallpaperPreviewTheme = null)
            )
            val wallpaperJson = snapshot.data.wallpaper?.let { json.encodeToString(Wallpaper.serializer(), it) }
            val wallpaperPreviewJson = snapshot.data.wallpaperPreviewTheme?.let {
                json.encodeToString(Theme3.serializer(), it)
            }
            val progressJson = json.encodeToString(OnboardingProgress.serializer(), snapshot.progress)
            // All keys are written in one edit after every encode has succeeded, so a failed
            // encode writes nothing. putString with null removes that key, which clears a stale
            // wallpaper.
            prefs.edit {
                putInt(KEY_SNAPSHOT_VERSION_CODE, SNAPSHOT_VERSION_CODE)
                putString(KEY_SNAPSHOT_DATA, snapshotJson)
                putString(KEY_SNAPSHOT_WALLPAPER, wallpaperJson)
                putString(KEY_SNAPSHOT_WALLPAPER_PREVIEW, wallpaperPreviewJson)
                putString(KEY_SNAPSHOT_PROGRESS, progressJson)
            }
        }.logFailure()
    }
}
