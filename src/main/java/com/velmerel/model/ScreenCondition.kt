package com.velmerel.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * A rule deciding whether an onboarding screen is shown: a feature flag with the value it must
 * have, an A/B test (by id, of type "visibility" or "order", with the variants that see the
 * screen), or a language.
 */
@Serializable
@Keep
data class ScreenCondition(
    val type: ScreenConditionType,
    val featureId: String? = null,
    val value: Boolean? = null,
    val testId: String? = null,
    val abTestType: String? = null,
    val variantsVisibility: List<String>? = null,
    val language: String? = null,
)
