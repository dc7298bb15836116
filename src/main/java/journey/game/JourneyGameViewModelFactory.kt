package journey.game

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.journey.ActiveRound
import app.journey.JourneySoundManager
import app.journey.VibrationHelper

/** Builds the [JourneyGameViewModel] for one round with its sound and haptics helpers. */
class JourneyGameViewModelFactory(
    private val round: ActiveRound,
    private val sounds: JourneySoundManager,
    private val haptics: VibrationHelper,
) : ViewModelProvider.Factory {
    /**
     * The cast is unchecked because this factory always builds a JourneyGameViewModel, whatever
     * modelClass is requested.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        JourneyGameViewModel(round, sounds, haptics) as T
}
