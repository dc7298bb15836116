package app.model

/**
 * Where a reframe prompt comes from: the app's own list or the user.
 */
enum class PromptType {
    Default,
    user,
}
