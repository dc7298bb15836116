package journey

import androidx.compose.ui.geometry.Offset
import app.journey.JourneyGame

/** A game's tile and its center in the chapter body, in pixels. */
internal data class TileSlot(
    val game: JourneyGame,
    val center: Offset,
)
