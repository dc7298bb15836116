package app.model

import java.io.Serializable

class VariantSelection(
    var testName: String,
    variantCount: Int,
    closedVariants: List<Int>
): Serializable {
    // Variant numbers are 1-based, so a closed variant n removes the entry at index n - 1
    val variants: List<TestVariant> = TestVariant.entries
        .take(variantCount)
        .filterIndexed { index, _ ->
            val number = index + 1
            // Closed numbers above variantCount have no effect; order follows TestVariant.entries.
            number !in closedVariants
        }
}
