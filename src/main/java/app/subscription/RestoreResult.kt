package app.subscription

/**
 * Outcome of a restore through the backend.
 */
enum class RestoreResult {
    NOTHING_TO_RESTORE,
    ALREADY_RESTORED,
    RESTORED,
    FAILED,
}
