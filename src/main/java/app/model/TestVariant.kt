package app.model

/**
 * The variants of an A/B test in order; variant number n (1-based) is entries[n - 1].
 */
enum class TestVariant {
    A, B, C, D, E, F, G, H, I, J
}

/** The variant of that name; a missing or unknown name gives the first variant, A. */
fun variantFromString(name: String?): TestVariant = TestVariant.entries.firstOrNull { it.name == name } ?: TestVariant.A
