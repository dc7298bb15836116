/*
 * Lets the user edit the refresh time of the screen saver passed in the launching intent and
 * returns the edited copy as the activity result. The screen saver is read once from the extras,
 * and the refresh time lives in local Compose state. Navigating back builds the updated copy, sets
 * RESULT_OK with it and closes the screen.
 */
package com.velmerel.view.screensaver

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.core.content.IntentCompat
import com.velmerel.model.ScreenSaver
import app.quote.model.ThemeSelection
import app.theme.AppTheme
import app.transition.BaseActivity
import app.screensaver.ui.RefreshScreen
import app.utils.AppConstants

class ScreenSaverRefreshActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Remembered, so the extra is parsed once rather than on every recomposition. A launch
            // without the extra throws at the non-null assertion.
            val screenSaver = remember {
                IntentCompat.getParcelableExtra(
                    intent,
                    AppConstants.EXTRA_SCREEN_SAVER,
                    ScreenSaver::class.java
                )!!
            }
            // The state starts from the passed screen saver's refresh time and keeps each edit
            // made through onChange.
            var refreshTime by remember(screenSaver) {
                mutableStateOf(screenSaver.refreshTime)
            }

            AppTheme {
                // enabled is false when the wallpapers are a Single theme selection.
                RefreshScreen(
                    current = refreshTime,
                    enabled = screenSaver.wallpapers !is ThemeSelection.Single,
                    onChange = { refreshTime = it },
                    onNavigationClick = {
                        val updatedScreenSaver = screenSaver.copy(refreshTime = refreshTime)
                        setResult(RESULT_OK, Intent().putExtra(AppConstants.EXTRA_SCREEN_SAVER, updatedScreenSaver))
                        closeScreen(this@ScreenSaverRefreshActivity)
                    }
                )
            }
        }
    }
}
