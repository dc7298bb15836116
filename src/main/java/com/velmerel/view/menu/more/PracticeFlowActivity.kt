package com.velmerel.view.menu.more

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.transition.BaseActivity
import app.utils.launchSplitVertical
import com.velmerel.managers.DialogsManager
import com.velmerel.view.components.PracticeBottomSheetFragment
import com.velmerel.view.components.PracticeFinishedBottomSheetFragment
import practice.TimerMode

class PracticeFlowActivity : BaseActivity() {

    private var step: Step = Step.Configuration // Initialize with default value

    /**
     * Registered in a field initializer, before onCreate, as the result API requires; a result
     * that comes back after recreation is still delivered here.
     */
    private val practiceLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            handlePracticeResult(result)
        }

    private fun handlePracticeResult(
        result: ActivityResult
    ) {
        if (result.resultCode == RESULT_OK) {
            // Practice completed successfully, show congrats screen
            showCongratulations()
        } else {
            // Practice was canceled, finish the activity
            finish()
        }
    }

    /**
     * The listener is set before the sheet is shown, so its result cannot be missed; it is tied to
     * this activity's lifecycle.
     */
    private fun showPracticeSheet() {
        // Listen for the result from the PracticeBottomSheetFragment
        supportFragmentManager.setFragmentResultListener(
            "PRACTICE_BOTTOM_SHEET",
            this
        ) { requestKey, result ->
            onPracticeSelected(requestKey = requestKey, result = result)
        }
        if (supportFragmentManager.findFragmentByTag("PRACTICE_BOTTOM_SHEET") == null) {
            PracticeBottomSheetFragment.newInstance().show(supportFragmentManager, "PRACTICE_BOTTOM_SHEET")
        }
    }

    private fun onPracticeSelected(
        requestKey: String, result: Bundle
    ) {
        val type = PracticeBottomSheetFragment.getResultValue(result)
        // A failed result ends the whole flow; the success branch below runs only otherwise.
        if (type.isFailure) {
            finish()
        }
        if (type.isSuccess) {
            step = Step.Practice
            val practiceIntent = Intent(this, PracticeActivity::class.java).apply {
                // Reuses a PracticeActivity already at the top instead of stacking a second one.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                putExtra("practice_type", type.getOrNull() as TimerMode)
            }
            practiceLauncher.launchSplitVertical(
                activity = this,
                intent = practiceIntent
            )
        }
    }

    private fun showCongratulations() {
        step = Step.Congratulations
        // Listen for the result from the PracticeFinishedBottomSheetFragment
        supportFragmentManager.setFragmentResultListener(
            "PRACTICE_FINISHED_BOTTOM_SHEET",
            this
        ) { requestKey, result ->
            onCongratulationsDismissed(requestKey = requestKey, result = result)
        }
        PracticeFinishedBottomSheetFragment.newInstance().show(supportFragmentManager, "PRACTICE_FINISHED_BOTTOM_SHEET")
    }
    private fun onCongratulationsDismissed(
        requestKey: String,
        result: Bundle
    ) { finish() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //Lock portrait just in this activity
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // If we have saved state, restore. Otherwise start at Configuration.
        step = if (savedInstanceState != null) {
            // Reads the ordinal stored by onSaveInstanceState; an out-of-range value falls back to
            // Configuration. Reordering Step changes what a saved number maps to.
            Step.entries.getOrNull(savedInstanceState.getInt("current")) ?: Step.Configuration
        } else {
            Step.Configuration
        }

        // Perform actions based on the restored or initial step
        when (step) {
            Step.Configuration -> showPracticeSheet()
            // A restored Congratulations step is not shown again: the popup is dismissed and the
            // flow ends. Practice needs nothing here, because its result still reaches
            // practiceLauncher.
            Step.Congratulations -> {
                DialogsManager.onDismissPopup()
                finish()
            }
            else -> Unit
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("current", step.ordinal)
    }
    private enum class Step { Configuration, Practice, Congratulations }
}
