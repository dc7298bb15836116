/*
 * Hosts the background sound screen inside the app theme and holds no state of its own; the
 * screen's back callback closes this activity through closeScreen.
 */
package com.velmerel.view.sounds

import android.os.Bundle
import androidx.activity.compose.setContent
import sounds.BackgroundSoundScreen
import app.theme.AppTheme
import app.transition.BaseActivity

class BackgroundSoundActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                BackgroundSoundScreen(onBackClicked = { closeScreen(this@BackgroundSoundActivity) })
            }
        }
    }
}
