package ie

/** The store a purchase or product request went through. */
enum class BillingStore {
    GooglePlay,
    RevenueCat
}
