package app.onboarding3

import app.onboarding.OnboardingGoal

/** The onboarding purposes are the goals of [OnboardingGoal]. */
typealias Purpose = OnboardingGoal

/** Display text of the purpose. */
fun Purpose.displayName(): Int = code
