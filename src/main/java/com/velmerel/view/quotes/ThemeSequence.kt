package com.velmerel.view.quotes

import com.velmerel.model.Theme

/** Which themes the home pager shows, so HomeAudioManager knows whose audio to play. */
sealed class ThemeSequence {
    /** The pager opens on [theme], then moves through the other pages. */
    data class Initial(val theme: Theme) : ThemeSequence()

    /** Every page has its own theme (the visible QuoteFragment's). */
    object All : ThemeSequence()

    /** One theme for the whole home. */
    data class Single(val theme: Theme) : ThemeSequence()
}
