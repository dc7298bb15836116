/*
 * Accepts an interruption only when a streak-restore gift is pending; the flag is checked first,
 * so the wrapped evaluator runs only then.
 */
package app.filter

import com.velmerel.interruptions.model.Interruption

class ContextFlagRule(private val generic: ConditionEvaluator) : ItemFilter {
    override fun matches(interruption: Interruption, context: InterruptionContext): Boolean =
        context.hasPendingStreakRestoreGift && generic.matches(interruption, context)
}
