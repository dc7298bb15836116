package recommendations

/**
 * What triggered a recommendations request; its name is also stored as a quote's source.
 */
enum class EventSource {
    DEFAULT,
    ONBOARDING,
}
