package app.model

/**
 * The variants of an A/B test in order; variant number n (1-based) is entries[n - 1].
 */
enum class TestVariant {
    A, B, C, D, E, F, G, H, I, J
}
