package com.velmerel.advent

import android.content.Context
import advent.widget.updateAllWidgets

/// Refreshes the widgets when the Advent experiment is enabled.
object AdventAudioStarter {

    fun start(context: Context) {
        // When the experiment is off, the widgets are left untouched.
        if (!AdventCalendarRepository.isExperimentEnabled()) return
        updateAllWidgets(context)
    }
}
