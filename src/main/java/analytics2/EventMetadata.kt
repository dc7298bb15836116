/*
 * Carries a session id, a timestamp and optional extra keys, which default to empty.
 */
package analytics2

data class EventMetadata(
    val sessionId: String,
    val timestamp: Long,
    val additionalCustomKeys: Map<String, Any> = emptyMap()
)
