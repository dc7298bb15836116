/*
 * Wraps an interaction flow so that collecting it passes only the items NestedFlowCollector lets
 * through on to the given collector.
 */
package app.view.components

import androidx.compose.foundation.interaction.Interaction
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedFlow(private val source: Flow<Interaction>) : Flow<Interaction> {
    override suspend fun collect(collector: FlowCollector<Interaction>) {
        source.collect(
            NestedFlowCollector(collector)
        )
    }

}
