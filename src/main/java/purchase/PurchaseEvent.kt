package purchase

/** What a sale screen's purchase flow ended with. */
enum class PurchaseEvent {
    Dismissed,
    Purchased,
    Restored,
    Failed,
}
