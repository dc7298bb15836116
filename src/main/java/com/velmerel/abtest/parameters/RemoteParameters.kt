package com.velmerel.abtest.parameters

import androidx.annotation.Keep
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class RemoteParameters(
    val timestamp: Long,
    val parameters: Map<String, String>
) {
    fun getRaw(key: String) = parameters[key] ?: ""

    /**
     * Int, Boolean, Float and Double fall back to default when the key is missing or unparseable;
     * any other type gets the raw string, or "" if missing, never default.
     */
    inline fun <reified T> getValue(key: String, default: T): T {
        val result = when (T::class) {
            Int::class -> parameters[key]?.toIntOrNull()
            Boolean::class -> parameters[key]?.toBooleanStrictOrNull()
            Float::class -> parameters[key]?.toFloatOrNull()
            Double::class -> parameters[key]?.toDoubleOrNull()
            else -> parameters[key] ?: ""
        }

        return result as T ?: default
    }

    // The timestamp is given in milliseconds and stored in seconds.
    fun update(key: String, value: String, timestamp: Long = System.currentTimeMillis()) =
        copy(timestamp = timestamp / 1000, parameters = parameters + (key to value))

    /**
     * Keys in values replace existing ones; 2500 ms is stored as 2.
     */
    fun update(values: Map<String, String>, timestamp: Long = System.currentTimeMillis()) =
        copy(timestamp = timestamp / 1000, parameters = parameters + values)

    companion object {
        private val Empty = RemoteParameters(0, emptyMap())

        val empty get() = Empty

        // The parameters used while none are cached or fetched: none at all.
        fun createDefault() = Empty

        private val current = MutableStateFlow(Empty)

        /** The parameters in use; a new value is emitted each time parameters are published. */
        val updates: StateFlow<RemoteParameters>
            get() = current

        fun publish(parameters: RemoteParameters) {
            current.value = parameters
        }
    }
}
