package analytics2

/**
 * Who the analytics events belong to: the user id and extra keys attached to every report.
 */
data class UserMetadata(
    val userId: String,
    val customKeys: Map<String, Any> = emptyMap()
)
