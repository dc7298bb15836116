package app.premium3

/**
 * The plan the special-event paywall sells.
 */
enum class PlanType {
    Yearly,
    Lifetime,
}
