package app.premium2

/**
 * The plan a paywall has selected. The constant name is what purchase analytics receives as
 * "Product Selected".
 */
enum class PlanType {
    anual,
    monthly,
    sale,
    weekly,
    lifetime,
}
