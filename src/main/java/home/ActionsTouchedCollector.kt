/*
 * Forwards each emitted QuotePageState to a callback after logging an "Actions Touched" analytics
 * action, passing its quote, its theme and null as the third argument.
 */
package home

import com.velmerel.managers.AnalyticsManager
import app.lanbetec.QuotePageState
import kotlinx.coroutines.flow.FlowCollector

internal class ActionsTouchedCollector(
    private val onActionsTouched: (Any?, Any?, Any?) -> Unit
) : FlowCollector<QuotePageState> {
    override suspend fun emit(value: QuotePageState) {
        AnalyticsManager.registerAction("Actions Touched")
        onActionsTouched(value.quote, value.theme, null)
    }
}
