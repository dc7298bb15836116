package app.profile2

import kotlinx.serialization.Serializable

/**
 * The user's answers about themselves, stored as JSON under "user_profile". Every field is
 * optional: a missing answer stays null (or empty).
 */
@Serializable
data class Profile(
    val religious: ReligiousView? = null,
    val religion: ReligionType? = null,
    val relationship: RelationshipStatus? = null,
    val commitments: Commitment? = null,
    val intention: List<Intention> = emptyList(),
    val moodDetails: String? = null,
    val age: AgeRange? = null,
    val zodiacSign: ZodiacSign? = null,
    val faithDenomination: FaithDenomination? = null,
    val familiarity: AffirmationFamiliarity? = null,
    val challenge: Challenge? = null,
    val vocabularyLevel: String? = null,
)
