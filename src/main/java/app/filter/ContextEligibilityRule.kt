/*
 * Accepts an interruption only when the wrapped condition evaluator accepts it and the context
 * reports a frequency-configurable widget.
 */
package app.filter

import com.velmerel.interruptions.model.Interruption

class ContextEligibilityRule(private val generic: ConditionEvaluator) : ItemFilter {
    override fun matches(interruption: Interruption, context: InterruptionContext): Boolean =
        generic.matches(interruption, context) && context.hasFrequencyConfigurableWidget
}
