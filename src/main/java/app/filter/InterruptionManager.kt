/*
 * Decides, one trigger at a time, which remote interruption to show, and publishes it.
 * evaluateInterruption takes a mutex and bumps the swipe counter for swipe triggers. It then loads
 * interruptions from the registered repository and drops ineligible ones through
 * InterruptionFilter. Next it builds a context from the remaining ids and lets
 * InterruptionSelector choose. A chosen interruption is recorded in InterruptionHistory, logged to
 * analytics and emitted on flow, which keeps it until another is chosen or reset clears it.
 */
package app.filter

import app.utils.logDebug
import com.velmerel.interruptions.model.AnalyticsEvent
import com.velmerel.interruptions.model.Interruption
import app.interruptions.InterruptionsRepository
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppContextHolder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import render.RenderableChecker

object InterruptionManager {

    /**
     * Held across the whole evaluation, including the history reads and writes, so concurrent
     * calls to evaluateInterruption run one after another and each sees the counters left by the
     * previous one.
     */
    private val mutex = Mutex()  // evita que se evalúen dos triggers en paralelo

    // estado interno: lo que se está mostrando ahora
    private val shownState = MutableStateFlow<Interruption?>(null)

    // Exponemos el StateFlow público de solo lectura
    val flow: StateFlow<Interruption?> = shownState.asStateFlow()

    // guardamos la última lista de skipped para evitar loguear repetido
    private var lastSkipped = emptyList<InterruptionFilter.Skipped>()

    // ================================================================
    // logs y manejo de skipped para no saturar logcat
    // ================================================================

    private fun filterInterruptions(rawInterruptions: List<Interruption>): List<Interruption> {
        val result = InterruptionFilter.filter(
            interruptions = rawInterruptions,
            appVersion = "5.16.1",
            isRenderable = RenderableChecker::isRenderable,
        )

        // Logs only when the skipped list differs, by equals, from the previous call's, so
        // repeated evaluations with the same outcome stay quiet; a change to an empty list is
        // remembered without logging.
        if (result.skipped != lastSkipped) {
            lastSkipped = result.skipped
            if (result.skipped.isNotEmpty()) {
                logDebug("InterruptionManager", "Skipped interruptions: ${
                    result.skipped.joinToString { "${it.id} (${it.reason})" } }")
            }
        }

        return result.eligible
    }

    // ================================================================
    // repositorioo para tener la data de las remote interruptions
    // ================================================================

    /** Obtiene el repositorio de interrupciones desde servicios. */
    private fun getRepository(): InterruptionsRepository {
        val services = AppContextHolder.getServices()
        // The repository must be registered in the services map under its class key; a missing
        // entry gives null, and the cast then throws.
        return services[InterruptionsRepository::class]?.value as InterruptionsRepository
    }

    // ================================================================
    // logs de analytics
    // ================================================================

    private fun logShown(interruption: Interruption, trigger: AnalyticsEvent) {
        // Sent once per chosen interruption, together with the trigger that led to it.
        AnalyticsManager.registerAction(
            "Interruption Shown",
            mapOf(
                "interruption_id" to interruption.id,
                "interruption_type" to interruption.type,
                "trigger" to trigger.value,
                "rank" to interruption.rank.toString()
            )
        )
    }

    // ================================================================
    // estado
    // ================================================================

    /** Resetea el estado interno. */
    fun reset() {
        // Only clears what flow exposes; the stored history and the remembered skipped list stay
        // as they are.
        shownState.value = null
    }

    // ================================================================
    // API pública
    // ================================================================

    /** Lógica principal: evalúa si mostrar una interrupción según el trigger. */
    suspend fun evaluateInterruption(trigger: AnalyticsEvent): Interruption? {
        return mutex.withLock {
            // The swipe is counted before any filtering, so it counts even when nothing ends up
            // shown; a later selection sets it back to zero.
            if (trigger == AnalyticsEvent.Swipe) {
                InterruptionHistory.setSwipesSinceLastInterruption(
                    InterruptionHistory.getSwipesSinceLastInterruption() + 1
                )
            }

            val rawInterruptions = getRepository().getInterruptions()
            val interruptions = filterInterruptions(rawInterruptions)

            // With nothing eligible, the context is not built and the selector is not called.
            if (interruptions.isEmpty()) null else {
                val interruptionIds = interruptions.map(Interruption::id)
                val context = InterruptionContextBuilder.buildContext(interruptionIds)
                // The selector may still return null, and then history, analytics and flow are
                // left untouched.
                val selected = InterruptionSelector.selectInterruption(trigger, interruptions, context)
                    ?.also { interruption ->
                        InterruptionHistory.recordDisplay(interruption.id)
                        // Stamps the current time and zeroes the swipe count, which restarts the
                        // selector's cooldown.
                        InterruptionHistory.resetAfterInterruption()
                        logShown(interruption, trigger)
                        // Set after the history writes, so a collector reacting to flow finds the
                        // display already counted.
                        shownState.value = interruption
                    }
                selected
            }
        }
    }

    /** No hace nada. */
    fun trackEvent(id: String, properties: String?) {
    }
}
