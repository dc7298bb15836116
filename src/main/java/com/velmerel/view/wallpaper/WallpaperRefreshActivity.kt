/*
 * Lets the user change a wallpaper's refresh time and hands the edited wallpaper back to the
 * caller. The Wallpaper arrives as a parcelable intent extra, and its refreshTime seeds a Compose
 * state. The picker's onChange writes to that state. The navigation click copies the wallpaper
 * with the chosen time into a RESULT_OK intent under the same extra key, then finishes.
 */
package com.velmerel.view.wallpaper

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.core.content.IntentCompat
import app.transition.BaseActivity
import com.velmerel.model.Wallpaper
import com.velmerel.model.WallpaperRefreshTime
import app.wallpaper.refreshScreen
import app.quote.model.ThemeSelection
import app.theme.AppTheme
import app.utils.ActivityUtils
import app.utils.AppConstants

class WallpaperRefreshActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { buildContent() }
    }

    @Composable
    private fun buildContent() {
        val wallpaper = remember {
            // The !! throws if the intent lacks the extra, so every launcher must supply a
            // Wallpaper under EXTRA_WALLPAPER.
            IntentCompat.getParcelableExtra(intent, AppConstants.EXTRA_WALLPAPER, Wallpaper::class.java)!!
        }
        // Keyed on the remembered wallpaper, so the state is created once; edits survive
        // recomposition, but a recreated activity starts again from the intent's value.
        val refreshTimeState = remember(wallpaper) { mutableStateOf(wallpaper.refreshTime) }

        AppTheme {
            buildRefreshPicker(wallpaper, refreshTimeState)
        }
    }

    private fun readRefreshTime(state: MutableState<WallpaperRefreshTime>): WallpaperRefreshTime = state.value

    private fun writeRefreshTime(state: MutableState<WallpaperRefreshTime>, time: WallpaperRefreshTime) {
        state.value = time
    }

    private fun updateRefreshTime(state: MutableState<WallpaperRefreshTime>, time: WallpaperRefreshTime) {
        writeRefreshTime(state, time)
    }

    @Composable
    private fun buildRefreshPicker(wallpaper: Wallpaper, refreshTimeState: MutableState<WallpaperRefreshTime>) {
        refreshScreen(
            current = readRefreshTime(refreshTimeState),
            enabled = wallpaper.wallpapers is ThemeSelection.Single,
            onChange = { updateRefreshTime(refreshTimeState, it) },
            onNavigationClick = { finishWithRefreshTime(wallpaper, refreshTimeState) }
        )
    }

    private fun finishWithRefreshTime(
        wallpaper: Wallpaper,
        refreshTimeState: MutableState<WallpaperRefreshTime>
    ) {
        // copy keeps every other field, so only refreshTime can differ from the incoming
        // wallpaper.
        val result = wallpaper.copy(refreshTime = readRefreshTime(refreshTimeState))
        val data = Intent().putExtra(AppConstants.EXTRA_WALLPAPER, result)
        setResult(Activity.RESULT_OK, data)
        ActivityUtils.finishActivityHorizontal(this)
    }
}
