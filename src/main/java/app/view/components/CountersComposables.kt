/*
 * Holds composable lambdas for reminder controls. The two public slider slots take a SliderState:
 * one draws a track and the other a round gradient thumb. Two private section lambdas render
 * ReminderSlider and ReminderCounter with a fixed value of 10 and empty change handlers.
 */
package app.view.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

@OptIn(ExperimentalMaterial3Api::class)
object CountersComposables {

    private val countersSectionB: @Composable () -> Unit = {
        countersSectionContentB()
    }

    private val countersSectionA: @Composable () -> Unit = {
        countersSectionContentA()
    }

    /**
     * Always draws the same 28 dp circle whatever the slider position, because the state is passed
     * through but never read.
     */
    val sliderSectionB: @Composable (SliderState) -> Unit = { state ->
        gradientDividerContent(state)
    }

    val sliderSectionA: @Composable (SliderState) -> Unit = { state ->
        sliderTrackContent(state)
    }

    @Composable
    private fun countersSectionContentB() {
        // The onValueChange handler is empty, so changes made in this control are not reported
        // anywhere from here.
        ReminderSlider(10, onValueChange = {})
    }

    @Composable
    private fun countersSectionContentA() {
        ReminderCounter(10, onValueChange = {})
    }

    @Composable
    private fun sliderTrackContent(state: SliderState) {
        CachiporraTrack()
    }

    @Composable
    private fun gradientDividerContent(it: SliderState) {
        // The radial gradient runs from the theme's primary color at the center to secondary at
        // the edge, and is shaped into a circle with a 1 dp outline ring.
        val gradient = Brush.radialGradient(listOf(AppTheme.colors.primary, AppTheme.colors.secondary))
        Box(
            modifier = Modifier
                .size(28.dp)
                .border(1.dp, AppTheme.colors.outline, CircleShape)
                .background(gradient, CircleShape),
        )
    }
}
