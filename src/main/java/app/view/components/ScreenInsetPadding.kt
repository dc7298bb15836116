package app.view.components

import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/** Keeps content clear of the navigation bar, with [bottom] of extra space above it. */
fun Modifier.screenInsetPadding(bottom: Dp): Modifier =
    this.navigationBarsPadding().padding(bottom = bottom)
