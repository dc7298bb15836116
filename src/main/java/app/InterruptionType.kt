package app

/** An app-level interruption that covers the home screen; while one is active no feed popup shows. */
enum class InterruptionType {
    None,
}
