package com.velmerel.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/** The onboarding configuration: its screens, shown in ascending position. */
@Serializable
@Keep
data class OnboardingJson(
    val screens: List<Screen> = emptyList(),
) {
    fun toOnboardingScreens(): List<Screen> = screens.sortedBy { it.position }
}

/** The onboarding endpoint's answer, which wraps the configuration. */
@Serializable
@Keep
data class OnboardingJsonResponse(
    val config: OnboardingJson = OnboardingJson(),
)
