package com.velmerel.view.menu.language

import android.os.Bundle
import androidx.activity.compose.setContent
import app.menu.settings.LanguageScreen
import app.theme.AppTheme
import app.transition.BaseActivity

/**
 * Hosts the language screen. A language change answers RESULT_OK, which closes Settings too
 * (request code 1 there); going back answers RESULT_CANCELED.
 */
class LanguageActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                LanguageScreen(
                    onBackClicked = { close(RESULT_CANCELED) },
                    onChangeLanguageClicked = { close(RESULT_OK) }
                )
            }
        }
    }

    private fun close(resultCode: Int) {
        setResult(resultCode)
        closeScreen(this)
    }
}
