/*
 * Lets the user pick a practice type and hands the whole configuration back to the caller. The
 * configuration starts from the intent extra and lives in a Compose MutableState. Each type change
 * replaces it with a copy, and it goes into the result intent under the same extra key it was read
 * from.
 */
package com.velmerel.view.menu.more.practice

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.core.content.IntentCompat
import app.practice.screen.PracticeLengthScreen
import app.theme.AppTheme
import app.transition.BaseActivity
import app.utils.AppConstants
import com.velmerel.model.PracticeConfiguration
import practice.TimerMode

class PracticeLengthActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { Content() }
    }

    @Composable
    private fun Content() { AppTheme { LengthContent() } }

    @Composable
    private fun LengthContent() {
        // Falls back to PracticeConfiguration.createDefault() when the intent carries no configuration
        // extra. remember keeps edits only for this composition.
        val configuration = remember {
            androidx.compose.runtime.mutableStateOf(
                IntentCompat.getParcelableExtra(intent, AppConstants.EXTRA_PRACTICE_CONFIGURATION, PracticeConfiguration::class.java)
                    ?: PracticeConfiguration.createDefault(),
            )
        }
        // practiceType is read from state during composition, so replacing the state value
        // recomposes the screen with the new type.
        PracticeLengthScreen(
            practiceType = getConfiguration(configuration).practiceType,
            onPracticeTypeChanged = { updatePracticeType(configuration, it) },
            onNavigationClick = { finishWithConfiguration(configuration) },
        )
    }

    private fun getConfiguration(value: androidx.compose.runtime.MutableState<PracticeConfiguration>) = value.value
    private fun setConfiguration(value: androidx.compose.runtime.MutableState<PracticeConfiguration>, configuration: PracticeConfiguration) { value.value = configuration }
    private fun updatePracticeType(value: androidx.compose.runtime.MutableState<PracticeConfiguration>, type: TimerMode) {
        // Assigning a new copy instead of changing the old object is what lets MutableState see
        // the change. Every other field keeps its value.
        setConfiguration(value, getConfiguration(value).copy(practiceType = type))
    }

    private fun finishWithConfiguration(value: androidx.compose.runtime.MutableState<PracticeConfiguration>) {
        // The result is always RESULT_OK, even if the type never changed, in which case the caller
        // gets the starting configuration back.
        val intent = Intent()
        intent.putExtra(AppConstants.EXTRA_PRACTICE_CONFIGURATION, getConfiguration(value))
        setResult(RESULT_OK, intent)
        closeScreen(this)
    }
}
