/*
 * Immutable snapshot of generated affirmations with an id and a streaming flag, all with defaults.
 */
package com.velmerel.managers.assistant

data class ReframeGeneration(
    val id: Int = 0,
    val affirmations: List<String> = emptyList(),
    val isStreaming: Boolean = false
)
