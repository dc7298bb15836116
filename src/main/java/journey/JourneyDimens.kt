package journey

import androidx.compose.ui.unit.dp

/** Sizes shared by the journey board's cards, docks and lists. */
object JourneyDimens {
    val borderWidth = 2.dp
    val itemSpacing = 16.dp
}

/** Defaults of the journey's speech bubbles. */
object JourneyDefaults {
    val strokeWidth = 2.dp
}
