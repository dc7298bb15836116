package com.velmerel.view.menu.mute

import android.os.Bundle
import androidx.activity.compose.setContent
import app.mute.ui.AddMuteScreen
import app.theme.AppTheme
import app.transition.BaseActivity
import nf.IntentExtras

/**
 * Adds a muted word, or edits the one at EXTRA_POSITION of the list passed under
 * EXTRA_MUTED_WORDS. A saved word closes the screen with RESULT_OK; back closes it without a
 * result.
 */
class AddMuteWordActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val words = intent.getStringArrayListExtra(IntentExtras.EXTRA_MUTED_WORDS)
        val muteWord = words?.getOrNull(intent.getIntExtra(IntentExtras.EXTRA_POSITION, -1)).orEmpty()
        setContent {
            AppTheme {
                AddMuteScreen(
                    muteWord = muteWord,
                    onBackClicked = { closeScreen(this@AddMuteWordActivity) },
                    onSaveClicked = {
                        setResult(RESULT_OK)
                        closeScreen(this@AddMuteWordActivity)
                    }
                )
            }
        }
    }
}
