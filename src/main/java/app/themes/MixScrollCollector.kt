/*
 * Forwards only true values to the downstream collector and drops every false value, so it acts as
 * a filter.
 */
package app.themes

import kotlinx.coroutines.flow.FlowCollector

class MixScrollCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            downstream.emit(value)
        }
    }
}
