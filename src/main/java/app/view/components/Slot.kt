package app.view.components

import androidx.compose.runtime.Composable

/** A piece of composable content handed to a layout to place, such as a slide's artwork. */
typealias Slot = @Composable () -> Unit
