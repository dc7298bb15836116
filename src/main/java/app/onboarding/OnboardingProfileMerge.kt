package app.onboarding

import app.profile2.Profile
import com.velmerel.view.onboarding.OnboardingData

/**
 * Copies the onboarding answers into [profile]. A first save takes every answer as it is, absent
 * ones included. In profile-update mode ([updatingProfile]) an absent answer (null or empty)
 * keeps the value already stored.
 */
fun mergeOnboardingData(
    profile: Profile,
    data: OnboardingData,
    updatingProfile: Boolean = false
): Profile {
    fun <T> pick(answer: T?, stored: T?): T? = if (updatingProfile) answer ?: stored else answer
    return profile.copy(
        religious = pick(data.religiousType, profile.religious),
        religion = pick(data.religionType, profile.religion),
        relationship = pick(data.relationshipStatus, profile.relationship),
        commitments = pick(data.commitments, profile.commitments),
        intention = if (updatingProfile && data.intention.isEmpty()) profile.intention else data.intention,
        moodDetails = pick(data.moodDetails?.takeIf { it.isNotBlank() }, profile.moodDetails),
        age = pick(data.age, profile.age),
        zodiacSign = pick(data.zodiacSign, profile.zodiacSign),
        faithDenomination = pick(data.faithDenomination, profile.faithDenomination),
        familiarity = pick(data.familiarity, profile.familiarity),
        challenge = pick(data.challenge, profile.challenge),
        vocabularyLevel = pick(data.level?.id, profile.vocabularyLevel),
    )
}
