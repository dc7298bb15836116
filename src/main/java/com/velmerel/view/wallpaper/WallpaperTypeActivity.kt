/*
 * Lets the user pick a wallpaper type and returns the edited wallpaper to the caller, following
 * the same flow as the refresh-time picker. The wallpaper comes from the EXTRA_WALLPAPER extra,
 * and its type seeds a Compose state that the screen's onChange updates. The navigation click
 * copies the wallpaper with the chosen type into a RESULT_OK intent before finishing.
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
import com.velmerel.model.WallpaperType
import app.wallpaper.WallpaperTypeScreen
import app.theme.AppTheme
import app.utils.ActivityUtils
import app.utils.AppConstants

class WallpaperTypeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { buildContent() }
    }

    @Composable
    private fun buildContent() {
        val wallpaper = remember {
            // The !! throws if the extra is missing, so callers must always put a Wallpaper under
            // EXTRA_WALLPAPER.
            IntentCompat.getParcelableExtra(intent, AppConstants.EXTRA_WALLPAPER, Wallpaper::class.java)!!
        }
        val typeState = remember(wallpaper) { mutableStateOf(wallpaper.type) }

        AppTheme {
            buildTypePicker(typeState, wallpaper)
        }
    }

    private fun readType(state: MutableState<WallpaperType>): WallpaperType = state.value

    private fun writeType(state: MutableState<WallpaperType>, type: WallpaperType) {
        state.value = type
    }

    private fun updateType(state: MutableState<WallpaperType>, type: WallpaperType) {
        writeType(state, type)
    }

    @Composable
    private fun buildTypePicker(
        typeState: MutableState<WallpaperType>,
        wallpaper: Wallpaper
    ) {
        WallpaperTypeScreen(
            current = readType(typeState),
            onChange = { updateType(typeState, it) },
            onNavigationClick = { finishWithType(wallpaper, typeState) }
        )
    }

    private fun finishWithType(
        wallpaper: Wallpaper,
        typeState: MutableState<WallpaperType>
    ) {
        // copy keeps every other field, and setResult runs before finishing so the caller receives
        // this data.
        val result = wallpaper.copy(type = readType(typeState))
        val data = Intent().putExtra(AppConstants.EXTRA_WALLPAPER, result)
        setResult(Activity.RESULT_OK, data)
        ActivityUtils.finishActivityHorizontal(this)
    }
}
