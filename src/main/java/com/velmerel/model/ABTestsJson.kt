/*
 * A serializable A/B test config made of a version string and tests keyed by string, with an empty
 * map when that field is missing.
 */
package com.velmerel.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class ABTestsJson(
    val version: String,
    val tests: Map<String, ABTestRemote> = emptyMap()
)
