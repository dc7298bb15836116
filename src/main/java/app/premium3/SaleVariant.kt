package app.premium3

/**
 * The creative the sale paywall shows. [code] is what is stored for a forced creative; 0 stands
 * for none. The carousel picks one of the first [SaleCarouselManager.slotCount] variants by slot.
 */
enum class SaleVariant(val code: Int) {
    Scratch(1),
    GiantPrice(2),
    Aspirational(3),
    GiantPriceNoBullets(4);

    /** The paywall id reported to analytics for this creative. */
    val label: String get() = name

    companion object {
        /** Slot 0 is the first variant; a slot out of range gives null. */
        fun fromSlot(slot: Int): SaleVariant? = entries.firstOrNull { it.code == slot + 1 }

        /** Accepts the variant's name in any case, or its numeric code. */
        fun fromCode(value: String): SaleVariant? =
            entries.firstOrNull { it.name.equals(value, ignoreCase = true) || it.code.toString() == value }
    }
}
