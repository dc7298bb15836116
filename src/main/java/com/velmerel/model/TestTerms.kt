package com.velmerel.model

import app.utils.insertAt
import kotlinx.serialization.Serializable

@Serializable
data class TestTerms(
    val id: String,
    val variants: List<Modifier>,
) {

    /**
     * The first variant with a matching name wins; no match gives an empty string, not null.
     */
    fun findValueByVariant(variant: String) : String {
        return variants.firstOrNull {
            it.variant == variant
        }?.value ?: ""
    }

    // Puts an "A" entry holding the given value at the front of the variants
    fun prependVariant(value: String): TestTerms {
        // An earlier "A" entry is kept, but the new one comes first, so lookups of "A" return it.
        return this.copy(
            variants = variants.insertAt(
                0,
                Modifier(
                    "A",
                    value
                )
            )
        )
    }
}
