/*
 * Shows the wallpaper screen inside the app theme and closes the activity through
 * ActivityUtils.finishActivityHorizontal when the screen reports a navigation click; it reads no
 * intent extras and sets no result for a caller.
 */
package com.velmerel.view.wallpaper

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import app.transition.BaseActivity
import app.utils.ActivityUtils
import app.wallpaper.WallpaperScreen
import app.theme.AppTheme

class WallpaperActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { buildScreen() }
    }

    @Composable
    private fun buildScreen() {
        AppTheme {
            buildContent()
        }
    }

    @Composable
    private fun buildContent() {
        WallpaperScreen(onNavigationClick = ::closeScreen)
    }

    private fun closeScreen() {
        ActivityUtils.finishActivityHorizontal(this)
    }
}
