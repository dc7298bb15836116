package app.update2

/**
 * What the update prompts showed so far: when the recommended prompt was last shown and the
 * version code it offered (0 when none was known).
 */
data class PolicySnapshot(
    val lastPromptAtMillis: Long,
    val lastVersionCode: Int,
)
