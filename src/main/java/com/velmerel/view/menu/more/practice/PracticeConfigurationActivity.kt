/*
 * Hosts the practice configuration screen and tells the caller whether a save happened. The
 * screen's onSave callback sets a flag in the activity, and the navigation callback reads that
 * flag when it closes the screen.
 */
package com.velmerel.view.menu.more.practice

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import app.practice.screen.PracticeConfigurationScreen
import app.theme.AppTheme
import app.transition.BaseActivity
import app.utils.AppConstants

class PracticeConfigurationActivity : BaseActivity() {

    companion object

    /**
     * This is a plain field that is not saved in the bundle, so a recreated activity starts again
     * at false.
     */
    private var practiceChanged = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { Content() }
    }

    @Composable
    private fun Content() {
        AppTheme { PracticeConfigContent() }
    }

    @Composable
    private fun PracticeConfigContent() {
        PracticeConfigurationScreen(
            onNavigationClick = { finishWithResult() },
            onSave = { setPracticeChanged(it) },
        )
    }

    private fun finishWithResult() {
        // Without a save, no result is set here, and the caller gets the platform default,
        // RESULT_CANCELED.
        if (practiceChanged) {
            val intent = Intent()
            intent.putExtra(AppConstants.extraConfigurationChanged, true)
            setResult(RESULT_OK, intent)
        }
        closeScreen(this)
    }

    @JvmName("updatePracticeChanged")
    private fun setPracticeChanged(value: Boolean) {
        // The last call wins, so a later false clears an earlier true.
        practiceChanged = value
    }
}
