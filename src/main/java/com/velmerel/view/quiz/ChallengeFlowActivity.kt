/*
 * Reads the game type from the launch intent, falling back to Sprint, and shows the challenge
 * rules screen with a view model built for that type. Starting the challenge opens
 * QuizFlowActivity with the same game type under AppConstants.gameTypeKey and finishes this
 * activity, so back from the quiz does not return to the rules. Closing just finishes.
 */
package com.velmerel.view.quiz

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.theme.AppTheme
import app.transition.BaseActivity
import app.utils.AppConstants
import challenge.ChallengeInfoScreen
import challenge.ChallengeInfoViewModel
import quiz2.GameType

/**
 * Challenge games (Sprint, Rush, Perfection): the challenge's rules screen, whose start button
 * runs the game in the quiz flow with the same game type.
 */
class ChallengeFlowActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The game type is read once, before setContent, so the view model factory and the start
        // callback capture the same value.
        val gameType = readGameType()

        setContent {
            AppTheme {
                // The factory lambda runs only when no ChallengeInfoViewModel is stored for this
                // activity yet, so a configuration change keeps the existing view model.
                val viewModel = viewModel { ChallengeInfoViewModel(createSavedStateHandle(), gameType) }
                val state by viewModel.state.collectAsState()
                ChallengeInfoScreen(
                    state = state,
                    onStartChallenge = {
                        startActivity(
                            Intent(this, QuizFlowActivity::class.java)
                                .putExtra(AppConstants.gameTypeKey, gameType)
                        )
                        finish()
                    },
                    onClose = { finish() },
                )
            }
        }
    }

    private fun readGameType(): GameType {
        // On API 33 and up the typed overload is used; older versions take the deprecated untyped
        // call with a safe cast, so an extra of another type gives null.
        val extra = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(AppConstants.gameTypeKey, GameType::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra(AppConstants.gameTypeKey) as? GameType
        }
        // A missing or unreadable extra falls back to Sprint.
        return extra ?: GameType.Sprint
    }
}
