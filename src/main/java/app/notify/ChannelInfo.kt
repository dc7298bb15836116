package app.notify

/**
 * A notification channel's id and the name and description the user sees in the settings.
 */
data class ChannelInfo(
    val id: String,
    val name: String,
    val description: String,
)
