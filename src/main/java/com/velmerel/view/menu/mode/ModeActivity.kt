package com.velmerel.view.menu.mode

import android.os.Bundle
import androidx.activity.compose.setContent
import app.menu.settings.ModeScreen
import app.theme.AppTheme
import app.transition.BaseActivity

/**
 * Hosts the mode screen. A mode change answers RESULT_OK, which closes Settings with
 * "change_mode" (request code 4 there); going back answers RESULT_CANCELED.
 */
class ModeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                ModeScreen(
                    onBackClicked = { close(RESULT_CANCELED) },
                    onChangeModeClicked = { close(RESULT_OK) }
                )
            }
        }
    }

    private fun close(resultCode: Int) {
        setResult(resultCode)
        closeScreen(this)
    }
}
