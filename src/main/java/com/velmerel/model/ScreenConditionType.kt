/*
 * Serializable enum listing three condition kinds: language, feature and abTest.
 */
package com.velmerel.model

import kotlinx.serialization.Serializable

@Serializable
enum class ScreenConditionType {
    language,
    feature,
    abTest
}
