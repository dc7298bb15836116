/*
 * Picks one interruption for a trigger. It narrows the list by trigger, billing state, first-day
 * use and cooldown, then by each item's policy, and returns the highest rank; any step that leaves
 * nothing ends with null.
 */
package app.filter

import com.velmerel.interruptions.model.AnalyticsEvent
import com.velmerel.interruptions.model.Interruption
import com.velmerel.managers.AppSettings

object InterruptionSelector {

    // cooldown cumplido: 60 s o 5 swipes desde la última interrupción
    private fun isCooldownOver(): Boolean {
        val now = System.currentTimeMillis()
        val lastShownTs = InterruptionHistory.getLastInterruptionTimestamp()
        // A stored timestamp of 0, meaning never shown, makes the gap the whole epoch time, so the
        // cooldown counts as over.
        val secondsSince = (now - lastShownTs) / 1000

        val swipesSince = InterruptionHistory.getSwipesSinceLastInterruption()

        // Either condition is enough: 30 s and 3 swipes ago blocks, while 30 s and 5 swipes
        // passes.
        return secondsSince >= 60 || swipesSince >= 5
    }

    // Selección principal: trigger -> filtros simples -> rank mayor
    fun selectInterruption(
        trigger: AnalyticsEvent,
        interruptions: List<Interruption>,
        context: InterruptionContext,
    ): Interruption? {
        // Each ifEmpty { return null } leaves selectInterruption at once and skips the later
        // steps.
        val interruptionsForTrigger = interruptions
            .filter { it.trigger == trigger }
            .ifEmpty { return null }
            .let { list ->
                if (AppSettings.billingIssueState != null) {
                    // While a billing issue is set, ids in saleOfferIds are dropped.
                    list.filter { it.id !in InterruptionIdSets.saleOfferIds }
                } else {
                    list
                }
            }
            .ifEmpty { return null }
            .let { list ->
                if (context.daysSinceFirstSession == 0 && context.totalSwipes < 10) {
                    // On the first day with under 10 swipes, only toolbar-icon or tracked ids
                    // remain.
                    list.filter { InterruptionIdSets.isToolbarIcon(it.id) || InterruptionIdSets.isTrackedId(it.id) }
                } else {
                    list
                }
            }
            .ifEmpty { return null }
            .filter { InterruptionIdSets.isTrackedId(it.id) || isCooldownOver() }
            .ifEmpty { return null }

        // Tracked ids bypass the cooldown check above, while the rest need it over. Ties in rank
        // go to the earliest item, since maxByOrNull keeps the first maximum.
        return interruptionsForTrigger
            .filter { InterruptionPolicies.policyFor(it).matches(it, context) }
            .ifEmpty { return null }
            .maxByOrNull { it.rank }
    }
}
