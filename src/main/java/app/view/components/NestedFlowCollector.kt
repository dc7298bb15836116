/*
 * Filters interactions before handing them to the downstream collector, so that collector only
 * ever sees drag starts; every other interaction returns at once without reaching it.
 */
package app.view.components

import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.Interaction
import kotlinx.coroutines.flow.FlowCollector

class NestedFlowCollector(private val collector: FlowCollector<Interaction>) : FlowCollector<Interaction> {
    override suspend fun emit(value: Interaction) {
        // Only one kind of interaction is passed on
        if (value !is DragInteraction.Start) return
        collector.emit(value)
    }

}
