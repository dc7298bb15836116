/*
 * The screen is driven by AdventCalendarViewModel: Compose reads its state flow and routes tap and
 * animation callbacks to view-model methods, while the activity forwards resume and pause and
 * finishes itself when the state asks to close.
 */
package com.velmerel.view.advent

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import advent.AdventCalendarScreen
import advent.AdventCalendarViewModel
import app.theme.AppTheme
import app.transition.BaseActivity
import app.utils.AppConstants

/**
 * The advent calendar screen, opened from its deep link, reminder and widget; the origin extra
 * names where it was opened from.
 */
class AdventCalendarActivity : BaseActivity() {

    private val viewModel: AdventCalendarViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every creation, so a recreation after rotation tracks the view again; a missing
        // origin extra passes null.
        viewModel.trackScreenView(intent.getStringExtra(AppConstants.originKey))

        setContent {
            AppTheme {
                val state by viewModel.state.collectAsState()
                // Keyed on state.close, so the effect reruns when the view model flips it, and
                // finishes the activity then.
                LaunchedEffect(state.close) {
                    if (state.close) finish()
                }
                // A close click both notifies the view model and finishes at once, without waiting
                // for the close state.
                AdventCalendarScreen(
                    state = state,
                    onDoorTapped = viewModel::onDoorTapped,
                    onLidOpened = viewModel::onTodayRevealed,
                    onOpeningFinished = viewModel::markDoorOpened,
                    onEntranceFinished = viewModel::playRevealAnimation,
                    // The tiles' bounds serve a zoom transition, which this screen does not run.
                    onTileBounds = { _, _ -> },
                    onCloseClick = {
                        viewModel.onClose()
                        finish()
                    },
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
    }

    override fun onPause() {
        viewModel.onPause()
        super.onPause()
    }
}
