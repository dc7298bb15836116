package tracing

import app.utils.logDebug

/** Traces a value under a key as it passes through, and hands the value back unchanged. */
object ValueTracer {

    fun <T> trace(value: T, key: String, label: (T) -> Any?): T {
        logDebug("ValueTracer", "$key: ${label(value)}")
        return value
    }
}
