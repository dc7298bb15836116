/*
 * Exposes the wrapped Boolean flow with its false values removed by collecting it through a
 * MixScrollCollector, and each collect call collects the source again.
 */
package app.themes

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.Flow

class MixScrollFlow(
    private val earlyMarketing: Flow<Boolean>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        earlyMarketing.collect(
            MixScrollCollector(collector),
        )
    }
}
