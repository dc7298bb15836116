/*
 * Hosts the Compose sound settings screen, wrapped in AppTheme, as this activity's whole content.
 */
package com.velmerel.view.sounds

import android.os.Bundle
import androidx.activity.compose.setContent
import app.menu.settings.SoundsScreen
import app.theme.AppTheme
import app.transition.BaseActivity

/** Hosts the sound settings screen opened from Settings. */
class SoundSettingsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                // Back goes to the base class's closeScreen with this activity instead of a bare
                // finish().
                SoundsScreen(onBackClicked = { closeScreen(this@SoundSettingsActivity) })
            }
        }
    }
}
