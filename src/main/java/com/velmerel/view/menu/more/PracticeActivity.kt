/*
 * Hosts the practice screen and reports to its caller how the screen ended. onCreate sets
 * PracticeScreenRoot, which applies AppTheme around PracticeContent, and that gets a
 * PracticeViewModel and passes two callbacks to PracticeScreen. onFinished stores RESULT_OK before
 * closing, while onClose only closes and leaves the result unset.
 */
package com.velmerel.view.menu.more

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import app.theme.AppTheme
import app.transition.BaseActivity
import practice.PracticeScreen
import practice.PracticeViewModel

class PracticeActivity : BaseActivity() {

    @Composable
    private fun PracticeScreenRoot(
        activity: PracticeActivity
    ) {
        AppTheme {
            PracticeContent(
                activity = activity
            )
        }
    }
    @Composable
    private fun PracticeContent(
        activity: PracticeActivity
    ) {
        // viewModel() ties the instance to the activity's store, so recompositions and
        // configuration changes get back the same PracticeViewModel.
        val viewModel = viewModel<PracticeViewModel>()

        PracticeScreen(

            viewModel = viewModel,
            onFinished = { finishWithResult(activity) },
            onClose = { closeScreen(activity) }
        )
    }

    //CallBacks
    private fun finishWithResult(
        activity: PracticeActivity
    ) {
        // The result is set before closeScreen runs; PracticeFlowActivity shows congratulations
        // only for RESULT_OK.
        activity.setResult(RESULT_OK, Intent())
        activity.closeScreen(activity)
    }
    private fun closeScreen(
        activity: PracticeActivity
    ) {
        super.closeScreen(activity)
    }

    //On create
    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge drawing is enabled before super.onCreate and setContent run.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContent {
            PracticeScreenRoot(activity = this@PracticeActivity)
        }
    }

    companion object

}
